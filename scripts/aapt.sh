#!/usr/bin/env bash
# Makes R (<build dir>/generated-sources/r) and the resources apk (<build dir>/resources.ap_) with Debian's aapt,
# over the app's res and each unpacked AAR's res, and tells Robolectric where they are. Each AAR's classes.jar
# is unpacked into <build dir>/classes, where javac and the tests find it (Maven reads no AAR as a jar).
# Usage: aapt.sh [build directory, default target]
set -euo pipefail
cd "$(dirname "$0")/.."
out=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
exec 9>"$out/.aapt.lock"
flock 9
res=() pkgs=()
mkdir -p $out/classes
for f in $out/aar-files/*.aar; do
  d=$out/aar/$(basename "$f" .aar)
  [ "$d/AndroidManifest.xml" -nt "$f" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; touch "$d/AndroidManifest.xml"; }
  [ $out/classes/.${d##*/} -nt "$d/classes.jar" ] || { (cd $out/classes && jar xf "$d/classes.jar") && touch "$out/classes/.${d##*/}"; }
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p src/main/res $out/generated-sources/r $out/test-config/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  -F $out/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $out/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=music.audio.bass.booster.equalizer
PROPS
