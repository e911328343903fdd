#!/usr/bin/env bash
# Build step run by Maven (initialize phase): puts the classes of the AARs that Maven copied to
# target/aar on the class path, makes R with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-res" "$T/generated-sources/r"

unpack() { # aar, class folder
  local tmp; tmp=$(mktemp -d)
  unzip -qo "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qqo "$jar" -x "META-INF/MANIFEST.MF" -d "$2" || [ $? -eq 11 ]; }
  done
  rm -rf "$tmp"
}

res_args=(); packages=()
for aar in "$T"/aar/main/*.aar; do
  unpack "$aar" "$T/classes"
  name=$(basename "$aar" .aar)
  packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)")
  if [ "$(unzip -Z1 "$aar" | grep -c '^res/.*\.xml$')" -gt 0 ]; then
    unzip -qo "$aar" 'res/*' -d "$T/aar-res/$name"
    # aapt 1 reads neither aapt2's <id name=".."/> shorthand nor API 31's android:lStar
    find "$T/aar-res/$name/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#android:lStar="[^"]*"##g' -e '/<attr name="android:lStar"/d' \
      -e '/<item name="android:lStar">.*<\/item>/d' {} +
    res_args+=(-S "$T/aar-res/$name/res")
  fi
done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/assets"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.white.puresearch
PROPS
