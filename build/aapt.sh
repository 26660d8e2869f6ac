#!/bin/bash
# Turns the AARs' classes and resources and src/main/res into classes, R.java and a resource package.
set -e
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
dirs=""; pkgs=""
for f in $t/aar/*.aar; do
  a=${f%.aar}; rm -rf $a; mkdir -p $a; unzip -qo $f classes.jar 'res/*' AndroidManifest.xml -d $a 2>/dev/null || true
  [ -f $a/classes.jar ] && unzip -qo $a/classes.jar -d $t/classes -x 'META-INF/*'
  if [ -d $a/res ]; then
    grep -rl '<id name' $a/res | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    dirs="$dirs -S $a/res"; pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $dirs \
  --extra-packages "com.zennobex.keyboardview:app.keyboard.res:app.ime.ui$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/app.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.adyala.keyboard2020.keyboard.multi_lang.keyboard\n' \
  "$PWD/$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
