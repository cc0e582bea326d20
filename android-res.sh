#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project folder.
# Arguments (optional): extra Java packages that need an R class with the app's resource ids.
# In:  target/aar/*.aar (copied there by maven-dependency-plugin:copy), src/main/res, src/main/AndroidManifest.xml
# Out: AAR classes unzipped into target/classes (so javac and surefire both see them),
#      target/generated-sources/r/**/R.java for the app and every library with resources,
#      target/resources.ap_ (binary resource apk for Robolectric), target/AndroidManifest.xml
set -eu
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"

RES="-S src/main/res"
PKGS=""
for p in "$@"; do PKGS="$PKGS:$p"; done   # more R packages, e.g. for library code kept in src/main/java
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt 1 refuses a library that re-declares a format for a framework attribute
    # (constraintlayout 2.x: <attr format="float" name="android:alpha"/>); drop the format.
    sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$d"/res/values/values.xml 2>/dev/null || true
    RES="$RES -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    PKGS="$PKGS:$p"
  fi
done
rm -f "$T/classes/module-info.class"   # a stray module descriptor would switch surefire to the module path

ASSETS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi

cp src/main/AndroidManifest.xml "$T/AndroidManifest.xml"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $RES $ASSETS -I "$FRAMEWORK" \
  --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
