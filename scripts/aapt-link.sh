#!/usr/bin/env bash
# Links the app's resources together with every unpacked AAR's resources using Debian's aapt
# (framework-res.apk of API 29), producing R.java for the app and every library package
# (--extra-packages), a resource APK, and Robolectric's test_config.properties.
#
# usage: aapt-link.sh <manifest> <app-res-dir> <aars-dir> <build-dir> <test-classes-dir> <custom-package>
#   <aars-dir>/main-files/*.aar and <aars-dir>/test-files/*.aar (copied there by maven-dependency-plugin)
#   are extracted to <aars-dir>/main/<name>/ and <aars-dir>/test/<name>/.
set -euo pipefail

MANIFEST=$(readlink -f "$1")
APP_RES=$(readlink -f "$2")
AARS_ROOT=$(readlink -f "$3")
AARS=$AARS_ROOT/main
BUILD=$(readlink -f "$4")
TEST_CLASSES=$5
PKG=$6

FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

# extract every AAR into its own folder (maven-dependency-plugin has no unarchiver for .aar);
# support/ holds the old support library AARs whose classes only are used (not linked here)
for kind in main test support; do
  rm -rf "${AARS_ROOT:?}/$kind"; mkdir -p "$AARS_ROOT/$kind"
  for aar in "$AARS_ROOT/$kind-files"/*.aar; do
    [ -f "$aar" ] || continue
    d=$AARS_ROOT/$kind/$(basename "$aar" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  done
done

GEN=$BUILD/generated-sources/aapt
OUT_APK=$BUILD/resources.ap_
MERGED_RES=$BUILD/aapt-res          # copy of each AAR's res/ (filtered), one folder per AAR
rm -rf "$GEN" "$MERGED_RES"; mkdir -p "$GEN" "$MERGED_RES" "$TEST_CLASSES/com/android/tools"

res_args=(-S "$APP_RES")
packages=()
for dir in "$AARS"/*/; do
  name=$(basename "$dir")
  man=$dir/AndroidManifest.xml
  [ -f "$man" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -n1)
  [ -n "$pkg" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$MERGED_RES/$name"
    # Resource folders qualified for an API level above the framework's (29) may reference
    # attributes aapt cannot find in framework-res.apk (e.g. values-v31 of core-splashscreen):
    # drop them unless STRIP_ABOVE_API is set empty.
    if [ -n "${STRIP_ABOVE_API-29}" ]; then
      for q in "$MERGED_RES/$name"/*-v*; do
        [ -d "$q" ] || continue
        # the platform-version qualifier is always the last one: values-night-v31, drawable-v33 ...
        [[ $(basename "$q") =~ -v([0-9]+)$ ]] || continue
        api=${BASH_REMATCH[1]}
        if [ "$api" -gt "${STRIP_ABOVE_API-29}" ]; then
          echo "aapt-link: dropping $name/res/$(basename "$q") (API $api > ${STRIP_ABOVE_API-29})"
          rm -rf "$q"
        fi
      done
    fi
    # aapt2-only syntax that aapt (v1) rejects, rewritten in the copies:
    #  - <id name="x"/>                         -> <item type="id" name="x"/>
    #  - <attr format="..." name="android:x"/>  -> <attr name="android:x"/>  (no re-declaring framework attrs)
    #  - <dimen name="x">30%</dimen>            -> <item name="x" type="dimen" format="fraction">30%</item>
    find "$MERGED_RES/$name" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
      s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
      s{<dimen\s+name="([^"]+)">([-0-9.]+%p?)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    '
    #  - "@id/x" in layouts etc. -> "@+id/x" (aapt2 allows forward references to ids declared later)
    find "$MERGED_RES/$name" -type f -name '*.xml' ! -path '*/values*/*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
    res_args+=(-S "$MERGED_RES/$name")
  fi
  [ "$pkg" != "$PKG" ] && packages+=("$pkg")
done

# EaseUI (a stand-in in stubs/) reads its R from the app's own res/
packages+=(com.hyphenate.easeui)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  --custom-package "$PKG" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT_APK"
set +x

cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT_APK
android_custom_package=$PKG
PROPS
