#!/bin/bash
# Run by mvn: gets Capacitor from npm, unpacks the AARs' classes into target/classes and links the
# app's, Capacitor's and the AARs' resources with aapt into target/app.apk and their R classes.
set -e
cd "$(dirname "$0")"
[ -d node_modules/@capacitor/android ] || npm ci --no-audit --no-fund
CAP=node_modules/@capacitor/android/capacitor/src/main
T=target
rm -rf $T/aars $T/r $T/lstar
mkdir -p $T/aars $T/r $T/lstar/res/values $T/classes $T/test-classes/com/android/tools
RES=(-S src/main/res -S $CAP/res)
PKGS=
for aar in $T/aar/*.aar; do
  d=$T/aars/$(basename $aar .aar)
  unzip -qo $aar -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    RES+=(-S $d/res)
  fi
  [ -s $d/R.txt ] && PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
# androidx.core uses android:lStar, which the framework-res that aapt links against lacks.
echo '<manifest package="android"/>' > $T/lstar/AndroidManifest.xml
echo '<resources><public type="attr" name="lStar" id="0x01010647"/><attr name="lStar" format="float"/></resources>' > $T/lstar/res/values/attrs.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar.apk
FW=/usr/share/android-framework-res/framework-res.apk
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A $CAP/assets -I $FW -I $T/lstar.apk \
  -m -J $T/r --custom-package com.getcapacitor.android --extra-packages ${PKGS#:} -F $T/app.apk 2> $T/aapt.log \
  || { grep -v 'ResourceType W' $T/aapt.log; exit 1; }
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.apk" \
  > $T/test-classes/com/android/tools/test_config.properties
