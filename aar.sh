#!/bin/sh
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# (compile and test scope) to target/aar/. Needs: unzip, aapt, android-framework-res (Debian).
# 1) each AAR's classes.jar -> target/classes, so compile and test class paths see them;
# 2) aapt: app res + all AAR res -> target/app.ap_ (read by Robolectric) and R.java for the app
#    and for every AAR package that has resources (R.txt not empty).
set -e
T=$(pwd)/target
mkdir -p "$T/classes" "$T/generated-sources/r"
set --
PKGS=""
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/res" ] && set -- "$@" -S "$d/res"
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "$@" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" -J "$T/generated-sources/r" -F "$T/app.ap_"
