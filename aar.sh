#!/bin/sh
# Run by Maven with every AAR: unpacks their classes, then makes R for all packages with aapt.
set -e
out=target/aar gen=target/generated-sources/r
rm -rf $out $gen && mkdir -p $out $gen target/classes
n=0 res= pkgs=
for aar in "$@"; do
  n=$((n + 1)) d=$out/$n
  unzip -qo "$aar" -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d target/classes -x 'META-INF/*'
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1)"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $res -J $gen -F target/res.apk \
  --extra-packages "${pkgs#:}"
find $gen -name R.java | xargs javac --release 8 -d target/classes
