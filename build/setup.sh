#!/usr/bin/env bash
# Installs what the build and the tests need (Debian) and points the app's server names at this machine.
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v prosody >/dev/null || need+=(prosody)
dpkg -s lua-dbi-sqlite3 >/dev/null 2>&1 || need+=(lua-dbi-sqlite3)
command -v mvn >/dev/null || need+=(maven)
if [ ${#need[@]} -gt 0 ]; then
  apt-get install -y "${need[@]}" || { apt-get update && apt-get install -y "${need[@]}"; }
fi
grep -q 'api\.service\.example' /etc/hosts || echo '127.0.0.1 api.service.example xmpp.service.example' >> /etc/hosts
