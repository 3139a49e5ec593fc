#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied into
# target/aars, cleans their res/ for Debian's aapt 1, and runs aapt over the app's res and theirs:
# R.java for every R package that the code imports, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages that the code imports (com.quavatro.inke.base.track keeps its own R.java)
APP_R="com.melvabex.gsbasecomponent:com.melvabex.gscommoncomponent:com.melvabex.gs.family:com.melvabex.finance:com.melvabex.gsgiftcomponent:com.melvabex.gslogincomponent:com.melvabex.gsusercomponent:com.melvabex.imbizcomponent:com.melvabex.sggamecomponent:com.melvabex.web:com.melvabex.gsgamewolf:com.quavatro.meelivevideo:com.quavatro.ingkee.base.ui:com.obronix.common.user:com.galtavel.commandmanager:torviNor.beauty.ui"

unpack() { # $1 = folder of AARs, $2 = classes folder
  local aar name out
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out=$T/aar/$name
    if [ ! -d "$out" ]; then
      mkdir -p "$out"
      unzip -q -o "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' 'libs/*.jar' -d "$out" 2>/dev/null || true
    fi
    [ -e "$2/.unpacked-$name" ] && continue
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qq -o "$jar" -d "$2"; fi
    done
    touch "$2/.unpacked-$name"
  done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

# aapt 1 and the AARs' res: <id name="x"/> -> <item type="id" .../>, no format on android: attrs
RES_ARGS=() PKGS=$APP_R
for d in $T/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
  if [ -d "$d/res" ]; then
    if [ ! -f "$d/.cleaned" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g'
      # ids used as @id/x before any @+id/x
      ids=$(grep -rhoE '@id/[A-Za-z0-9_]+' "$d/res" | sed 's#@id/##' | sort -u || true)
      if [ -n "$ids" ]; then
        { echo '<resources>'; for i in $ids; do echo "  <item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } > "$d/res/values/zz_declared_ids.xml.tmp"
        mkdir -p "$d/res/values"; mv "$d/res/values/zz_declared_ids.xml.tmp" "$d/res/values/zz_declared_ids.xml"
      fi
      touch "$d/.cleaned"
    fi
    RES_ARGS+=(-S "$d/res")
  fi
done

mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -I $FRAMEWORK -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_

# Robolectric reads this from the test class path
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.melvabex.happywolf
EOF
