#!/bin/bash
# Android resources with Debian's aapt v1 against the API-29 framework-res.apk (package android-framework-res).
# usage: aapt.sh BASEDIR TARGETDIR APP_PACKAGE MIN_SDK TARGET_SDK
# Merges src/main/res with the res/ of every AAR that Maven unpacked under TARGETDIR/aar/{main,test}/*/, writes one
# consistent R.java per package (app + every AAR manifest package) to TARGETDIR/generated-sources/r, the binary
# resource apk TARGETDIR/resources.ap_, and com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
B=$1; T=$2; PKG=$3; MIN_SDK=$4; TARGET_SDK=$5; A="$T/aapt"
FW=/usr/share/android-framework-res/framework-res.apk

# manifest as aapt and Robolectric need it: aapt v1 requires package="..." and Robolectric reads targetSdkVersion
# from <uses-sdk> (AGP keeps both in build.gradle, so add them when missing)
M="$T/AndroidManifest.xml"; cp "$B/src/main/AndroidManifest.xml" "$M"
grep -q '[[:space:]]package="' "$M" || sed -i "0,/<manifest/s//<manifest package=\"$PKG\"/" "$M"
grep -q '<uses-sdk' "$M" || sed -i "0,/<application/s//<uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\" \/>\n    <application/" "$M"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$M
android_custom_package=$PKG
PROPS

# nothing to do when the AAR set, the app's res/assets/manifest and this script are unchanged: R.java stays
# untouched, so javac's incremental check does not recompile ~60 MB of R classes
SIG=$({ echo "$PKG $MIN_SDK $TARGET_SDK"; ls -d "$T"/aar/*/*/; find "$B/src/main/res" "$B/src/main/assets" "$B/src/main/AndroidManifest.xml" "$0" \
        -type f -printf '%p %T@ %s\n' 2>/dev/null; } | md5sum)
if [ -f "$T/resources.ap_" ] && [ -d "$T/generated-sources/r" ] && [ "$(cat "$A/.sig" 2>/dev/null)" = "$SIG" ]; then
  echo "aapt: resources up to date"; exit 0
fi
rm -rf "$A" "$T/generated-sources/r"; mkdir -p "$A/fw/res/values" "$T/generated-sources/r"

# framework attributes newer than API 29 that resources use, with their ids from android-all's android.R.attr,
# compiled into a stub "android" package passed as a second -I (androidx.core >= 1.7 uses android:lStar).
# Add a line per further attribute (javap -constants -cp android-all.jar 'android.R$attr' gives the id).
echo '<manifest package="android"/>' > "$A/fw/AndroidManifest.xml"
cat > "$A/fw/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/> <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$A/fw/AndroidManifest.xml" -S "$A/fw/res" -F "$A/fw.apk"

# app res: aapt v1 knows no "navigation" resource type, so compile res/navigation*/X.xml as res/xml*/X.xml and
# declare @navigation/X as an alias of it (R.navigation.X and @navigation/X keep working)
cp -r "$B/src/main/res" "$A/res"
for n in "$A"/res/navigation*/; do
  [ -d "$n" ] || continue
  q=$(basename "$n"); q=${q#navigation}; mkdir -p "$A/res/xml$q" "$A/res/values$q"
  { echo '<resources>'
    for f in "$n"*.xml; do echo "  <item type=\"navigation\" name=\"$(basename "$f" .xml)\">@xml/$(basename "$f" .xml)</item>"; done
    echo '</resources>'; } > "$A/res/values$q/aapt_navigation_aliases.xml"
  mv "$n"*.xml "$A/res/xml$q/"; rmdir "$n"
done
# aapt v1 rejects "%s %d" (several non-positional substitutions) where aapt2 only warns; formatted="false" only
# switches that check off (it cannot help <plurals>: use %1$s %2$d there)
find "$A/res" -path '*/values*' -name '*.xml' -exec sed -i -E '/formatted=/! s/<(string|string-array)[[:space:]]/<\1 formatted="false" /g' {} +
# aapt v1 cannot resolve forward @id/X references (aapt2 can): declare every @+id/X up front
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$A/res" | sort -u | sed 's#@+id/\(.*\)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$A/res/values/aapt_forward_ids.xml"

# AARs: collect -S dirs and manifest packages; the first -S (the app) wins over the later ones (overlays)
S=(-S "$A/res"); PKGS=()
for d in "$T"/aar/main/*/ "$T"/aar/test/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  # test-only AARs are also copied with the main ones: skip those already taken from main
  case "$d" in "$T"/aar/test/*) [ -d "$T/aar/main/$(basename "$d")" ] && continue;; esac

  PKGS+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  [ -d "$d/res" ] || continue
  # aapt2-only shorthand <id name="x"/> (lifecycle >= 2.3, savedstate >= 1.1, activity 1.6) -> <item type="id"/>
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
  S+=(-S "$d/res")
done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")

aapt package -f -m --auto-add-overlay --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" \
  -M "$M" "${S[@]}" "${ASSETS[@]}" -I "$FW" -I "$A/fw.apk" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  2>&1 | { grep -v -E '^ResourceType W .*(0x0101|entry count inconsistent)|^warning: Package not found for resource #0101' || true; }
[ "${PIPESTATUS[0]}" = 0 ]
echo "$SIG" > "$A/.sig"
