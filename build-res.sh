#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and runs Debian's aapt to make R and the
# resource APK that Robolectric reads. Called by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
tr ':' '\n' < "$T/aar-main.txt" | sed '/^$/d' > "$T/aar-main.list"
tr ':' '\n' < "$T/aar-test.txt" | sed '/^$/d' > "$T/aar-test.list"
res=() pkgs=() n=0
while read -r aar; do
  n=$((n + 1)); dir="$T/aar/$n"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if grep -qxF "$aar" "$T/aar-main.list"; then out="$T/classes"; else out="$T/test-aar-classes"; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  if grep -qxF "$aar" "$T/aar-main.list"; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done < "$T/aar-test.list"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" \
  -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=se.talmetec.forinst
PROPS
