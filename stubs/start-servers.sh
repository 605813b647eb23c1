#!/usr/bin/env bash
# Starts the servers the app talks to: prosody (XMPP, stubs/prosody) and the stand-in for the app's
# API server (stubs/server), in the background. Safe to run twice. "stubs/start-servers.sh stop" stops both.
# Data, logs and pids live under $CIRCLR_DATA (default /tmp/circlr-servers).
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
export CIRCLR_DATA="${CIRCLR_DATA:-/tmp/circlr-servers}"
CFG="$ROOT/stubs/prosody/prosody.cfg.lua"
JAR="$ROOT/stubs/server/target/circlr-server.jar"
mkdir -p "$CIRCLR_DATA/prosody" "$CIRCLR_DATA/api"

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
stop() {
    local f="$CIRCLR_DATA/$1.pid"
    if [ -f "$f" ] && kill -0 "$(cat "$f")" 2>/dev/null; then kill "$(cat "$f")"; echo "stopped $1"; fi
    rm -f "$f"
}
wait_port() {
    for _ in $(seq 1 60); do
        up "$2" && return 0
        kill -0 "$(cat "$CIRCLR_DATA/$1.pid")" 2>/dev/null || break
        sleep 0.5
    done
    echo "$1 did not come up on port $2; log: $3" >&2
    tail -n 20 "$3" >&2 || true
    exit 1
}

if [ "${1:-}" = stop ]; then
    stop api
    stop prosody
    exit 0
fi

for name in api.service.example xmpp.service.example; do
    if ! grep -qw "$name" /etc/hosts; then
        if [ -w /etc/hosts ]; then
            echo "127.0.0.1 api.service.example xmpp.service.example" >> /etc/hosts
        else
            echo "warning: /etc/hosts lacks '127.0.0.1 api.service.example xmpp.service.example'" >&2
        fi
        break
    fi
done

if ! command -v prosody > /dev/null || ! dpkg -s lua-dbi-sqlite3 > /dev/null 2>&1; then
    apt-get update -qq && apt-get install -y prosody lua-dbi-sqlite3
fi

if up 5222; then
    echo "prosody already up on 5222"
else
    rm -f "$CIRCLR_DATA/prosody/prosody.pid"  # a stale one makes prosody refuse to start
    prosody --config "$CFG" > "$CIRCLR_DATA/prosody.out" 2>&1 &
    echo $! > "$CIRCLR_DATA/prosody.pid"
    wait_port prosody 5222 "$CIRCLR_DATA/prosody.out"
fi

if up 8092; then
    echo "API stand-in already up on 8092"
else
    if [ ! -f "$JAR" ] || [ -n "$(find "$ROOT/stubs/server/src" "$ROOT/stubs/server/pom.xml" -newer "$JAR" | head -n 1)" ]; then
        mvn -q -f "$ROOT/stubs/server/pom.xml" package
    fi
    java -jar "$JAR" "$CIRCLR_DATA" "$CFG" > "$CIRCLR_DATA/api.log" 2>&1 &
    echo $! > "$CIRCLR_DATA/api.pid"
    wait_port api 8092 "$CIRCLR_DATA/api.log"
fi

echo "servers up: XMPP 127.0.0.1:5222, API 127.0.0.1:8092 (uploads 8086, avatars 8088)"
echo "logs: $CIRCLR_DATA/api.log, $CIRCLR_DATA/prosody/prosody.log ($CIRCLR_DATA/prosody.out)"
