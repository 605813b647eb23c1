#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by exec-maven-plugin in generate-sources):
# unpack the AARs copied to target/aars (classes onto the class path, res/ to aapt), unpack the
# pull-to-refresh apklib (its src/ is a source root), run Debian's aapt to make R (final ids) for
# the app and every library package plus the resource APK, and write Robolectric's test config.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=${1:-$base/target}
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar" "$t/apklib"
res_args=() pkgs=()
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$t/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  case "$name" in
    androidx.test*) dest="$t/test-classes" ;;  # test-only AARs Robolectric brings
    *) dest="$t/classes" ;;
  esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qqo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }  # 11: nothing but META-INF
  done
  [ "$dest" = "$t/classes" ] || continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  p=$(manifest_package "$dir/AndroidManifest.xml"); [ -n "$p" ] && pkgs+=("$p")
done
for apklib in "$t"/aars/*.apklib; do
  dir="$t/apklib/pulltorefresh"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$apklib" -d "$dir"
  res_args+=(-S "$dir/res"); pkgs+=("$(manifest_package "$dir/AndroidManifest.xml")")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" "${res_args[@]}" \
  -I "$fw" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
rm -f "$t/generated-sources/r/com/syroza/circlr/Manifest.java" # the app keeps its own permission names (src/main/java)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.syroza.circlr
CONF
