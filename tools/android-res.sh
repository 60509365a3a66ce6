#!/usr/bin/env bash
# Unpack the .aar files Maven resolved, put their classes on the classpath, and compile
# app + library resources with aapt (v1) into R.java files and a resources.ap_ for Robolectric.
# usage: android-res.sh <project.build.directory> <framework-res.apk>
set -euo pipefail
T=$1
FRAMEWORK=$2
A=$T/android
BASE=$(pwd)
rm -rf "$A/libs" "$A/res" "$T/generated-sources/aapt"
mkdir -p "$A/libs" "$A/res" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes"

unpack() { # <list file> <classes dir> [res]
  local list=$1 out=$2 withres=${3:-}
  [ -s "$list" ] || return 0
  # (the list has no trailing newline: without '|| [ -n "$aar" ]' read drops the last aar)
  tr ':' '\n' < "$list" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    local name; name=$(basename "$aar" .aar)
    local d=$A/libs/$name
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      # exit 11 = "excluded filename not matched" (a jar without META-INF/, e.g. braintree's libs/*.jar)
      unzip -q -o "$j" -d "$out" -x 'META-INF/*' 2> >(grep -v 'excluded filename not matched' >&2) || [ $? -eq 11 ]
      # keep Kotlin's module files: kotlinc finds top-level/extension functions
      # (e.g. androidx.activity.addCallback) through META-INF/*.kotlin_module
      unzip -q -o "$j" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true
    done
    if [ -n "$withres" ]; then echo "$name" >> "$A/libs/order.txt"; fi
  done
}
: > "$A/libs/order.txt"
unpack "$A/aars-main.txt" "$T/classes" res
unpack "$A/aars-test.txt" "$T/test-classes"

aapt dump resources "$FRAMEWORK" 2>/dev/null | grep -o ' android:attr/[A-Za-z0-9_]*' | sed 's| android:attr/||' | sort -u > "$A/framework-attrs.txt"
export FRAMEWORK_ATTRS="$A/framework-attrs.txt"
aapt dump resources "$FRAMEWORK" 2>/dev/null | grep -o ' android:[a-z]*/[A-Za-z0-9_.]*' | sed 's| android:||' | sort -u > "$A/framework-res.txt"
export FRAMEWORK_RES="$A/framework-res.txt"
# library res: copy, then filter what API 29's framework-res (aapt -I) cannot resolve
python3 "$BASE/tools/filter-res.py" "$A/libs" "$A/res" < "$A/libs/order.txt"

RES_ARGS=(-S "$BASE/src/main/res")
# assets: app first, then each main aar's assets/ (first copy of a path wins), merged into one -A dir
# (e.g. libphonenumber-android's metadata, which ccp reads through AssetManager)
rm -rf "$A/assets"; mkdir -p "$A/assets"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$A/assets/"
# FontAwesome 5 fonts and Leaflet from their webjars (unpacked by maven-dependency-plugin)
W=$T/webjars/META-INF/resources/webjars
cp "$W"/font-awesome/5.15.4/webfonts/fa-{solid-900,regular-400,brands-400}.ttf "$A/assets/"
mkdir -p "$A/assets/leaflet" && cp -r "$W"/leaflet/1.9.4/dist/{leaflet.js,leaflet.css,images} "$A/assets/leaflet/"
while read -r name; do
  [ -d "$A/libs/$name/assets" ] && cp -rn "$A/libs/$name/assets/." "$A/assets/"
done < "$A/libs/order.txt"
[ -n "$(ls -A "$A/assets")" ] && RES_ARGS+=(-A "$A/assets")
PKGS=()
while read -r name; do
  [ -d "$A/res/$name" ] && RES_ARGS+=(-S "$A/res/$name")
  p=$(grep -o 'package="[^"]*"' "$A/libs/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
done < "$A/libs/order.txt"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

if [ "${AAPT_EXTRA_PACKAGES:-0}" = 1 ]; then
  # aapt writes a full R.java (every symbol) for each library package: ~2.8 MB each, ~110 MB total
  set -x
  aapt package -f -m --auto-add-overlay \
    --min-sdk-version 21 --target-sdk-version 34 \
    -M "$BASE/src/main/AndroidManifest.xml" \
    "${RES_ARGS[@]}" \
    --extra-packages "$EXTRA" \
    -I "$FRAMEWORK" \
    -J "$T/generated-sources/aapt" \
    -F "$A/resources.ap_"
  { set +x; } 2>/dev/null
else
  # default: app R.java + R.txt from aapt, then one small R.java per library from its own R.txt
  set -x
  aapt package -f -m --auto-add-overlay \
    --min-sdk-version 21 --target-sdk-version 34 \
    -M "$BASE/src/main/AndroidManifest.xml" \
    "${RES_ARGS[@]}" \
    -I "$FRAMEWORK" \
    -J "$T/generated-sources/aapt" \
    --output-text-symbols "$A" \
    -F "$A/resources.ap_"
  { set +x; } 2>/dev/null
  python3 "$BASE/tools/lib-r.py" "$A/R.txt" "$A/libs" "$T/generated-sources/aapt" < "$A/libs/order.txt"
  # the vendored SDK's R (com.qualevia.tapngosdk.R): its strings are in the app's res, with the app's values
  S=$T/generated-sources/aapt/com/qualevia/tapngosdk; mkdir -p "$S"
  { echo 'package com.qualevia.tapngosdk; public final class R { public static final class string {'
    awk '$1=="int" && $2=="string" {print "public static final int " $3 " = " $4 ";"}' "$A/R.txt"
    echo '} }'; } > "$S/R.java"
fi
