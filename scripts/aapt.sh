#!/usr/bin/env bash
# Makes R (target/generated-sources/r) and the resources apk (target/resources.ap_) with Debian's aapt,
# over the app's res and each unpacked AAR's res, and tells Robolectric where they are. Each AAR's classes.jar
# is unpacked into target/classes, where javac and the tests find it (Maven reads no AAR as a jar).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
mkdir -p target
exec 9>target/.aapt.lock
flock 9
res=() pkgs=()
mkdir -p target/classes
for f in target/aar-files/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  [ "$d/AndroidManifest.xml" -nt "$f" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; touch "$d/AndroidManifest.xml"; }
  [ target/classes/.${d##*/} -nt "$d/classes.jar" ] || { (cd target/classes && jar xf "$base/$d/classes.jar") && touch "target/classes/.${d##*/}"; }
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p src/main/res target/generated-sources/r target/test-config/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > target/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=music.audio.bass.booster.equalizer
PROPS
