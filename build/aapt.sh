#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, links the app's and the AARs' resources with Debian's aapt into one resource APK
# and the R classes of every package that reads them, and puts the AARs' classes on the class path.
# Usage (from a module's basedir): aapt.sh FRAMEWORK_RES_APK [classes-only]
set -euo pipefail
framework=$1
mode=${2:-full}
here=$(cd "$(dirname "$0")" && pwd)
target=$PWD/target

unpack() { # dir-of-aar-files dest-dir
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    if [ ! -d "$d" ]; then mkdir -p "$d" && (cd "$d" && jar xf "$f"); fi
  done
}
classes() { # dir-of-unpacked-aars dest-classes-dir
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -e "$j" ] || continue
    case "$j" in */io.github.scwang90.*) continue;; esac # their classes come relocated from refresh-layout-androidx
    (cd "$2" && jar xf "$j" && rm -rf META-INF)
  done
}

unpack "$target/aar-files" "$target/aar"
unpack "$target/aar-test-files" "$target/aar-test"
if [ "$mode" = classes-only ]; then
  classes "$target/aar" "$target/aar-classes"
  exit 0
fi

java "$here/AarResFix.java" "$target/aar"
aapt package -f -x -M "$here/framework-supplement/AndroidManifest.xml" -S "$here/framework-supplement/res" \
  -F "$target/framework-supplement.apk"

app_packages=com.zalmevel.app.businesskit:com.zalmevel.app.imkit:com.zalmevel.app.imlib:com.zalmevel.app.web:com.zalmevel.app.schedulekit:com.zalmevel.app.schedulelib:com.zalmevel.app.util:com.zalmevel.maplocation:com.zalmevel.scan:com.zalmevel.iapppdfedit:com.jaltenia.sdk.mobilecert:com.lorsalia.sdk:com.evmerex.sangforvpn:com.almetix.iapppdf
res_args=(-S "$PWD/../src/main/res")
lib_packages=()
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && lib_packages+=("$p")
done
rm -f "$target/resources.ap_"; rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$PWD/../src/main/AndroidManifest.xml" "${res_args[@]}" -A "$PWD/../src/main/assets" \
  -I "$target/framework-supplement.apk" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" 2>&1 \
  | grep -vE 'ResourceType W|entry count inconsistent|beyond type entryCount' || true
[ -s "$target/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

# Every other package's R extends the app's R classes, so its fields are the app's constants, inherited.
main_r=$(find "$target/generated-sources/r" -name R.java)
main_package=$(sed -n 's/^package \(.*\);/\1/p' "$main_r")
sed -i 's/^    public static final class /    public static class /' "$main_r"
types=$(sed -n 's/^    public static class \([A-Za-z0-9_]*\) {/\1/p' "$main_r")
for p in $( (printf '%s\n' "${lib_packages[@]}"; echo "$app_packages" | tr ':' '\n') | sort -u); do
  [ "$p" = "$main_package" ] && continue
  dir="$target/generated-sources/r/${p//.//}"
  mkdir -p "$dir"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends $main_package.R.$t {}"; done
    echo "}"; } > "$dir/R.java"
done

classes "$target/aar" "$target/classes"
classes "$target/aar-test" "$target/test-classes"
