#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that target/aars holds, links the app's and the
# libraries' resources with Debian's aapt into R.java and target/resources.ap_, writes one small R per
# library package and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

# 1. Unpack every AAR once; its jars go on the class path (test-only AARs beside the tests).
unpack() { # $1 aar file, $2 classes dir
  local name; name=$(basename "$1" .aar)
  local dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' -d "$2" >/dev/null 2>&1
    done
    if [ -d "$dir/res" ]; then   # forms aapt v1 can't read
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e 's#(<declare-styleable.*?</declare-styleable>)#my $s=$1; $s=~s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; $s#gse' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
if [ -d $T/aars-test ]; then
  for a in $T/aars-test/*.aar; do [ -f "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes; done
fi

# 2. aapt's -I: the framework resources of android-all 14 (API 34), stored uncompressed.
FW=$T/framework/framework-res-34.zip
if [ ! -f $FW ]; then
  rm -rf $T/framework/x; mkdir -p $T/framework/x
  unzip -qo $T/framework/android-all-*.jar AndroidManifest.xml resources.arsc -d $T/framework/x
  (cd $T/framework/x && zip -q0 ../framework-res-34.zip AndroidManifest.xml resources.arsc)
fi

# 3. Link: the app's res first (with aapt v1 the first -S wins).
RES=(-S src/main/res)
for a in $(ls $T/aars/*.aar $T/aars-test/*.aar | xargs -n1 basename | sort -u); do
  [ -d "$T/aar/${a%.aar}/res" ] && RES+=(-S "$T/aar/${a%.aar}/res")
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FW "${RES[@]}" \
  -J $T/generated-sources/r -F $T/resources.ap_
APP_R=$T/generated-sources/r/com/mc/headphones/R.java
sed -i -E 's/public static final class /public static class /' $APP_R

# 4. One small R per library package: its nested classes extend the app's.
types=$(grep -oE 'public static class [a-z]+' $APP_R | awk '{print $4}')
for m in $(ls $T/aars/*.aar $T/aars-test/*.aar | xargs -n1 basename | sort -u | sed "s#^#$T/aar/#; s#\.aar\$#/AndroidManifest.xml#"); do
  pkg=$(grep -oE 'package="[^"]+"' "$m" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != com.mc.headphones ] || continue
  out=$T/generated-sources/r/${pkg//.//}/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends com.mc.headphones.R.$t {}"; done
    echo "}"; } > "$out"
done

# 5. Robolectric without Gradle.
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.mc.headphones
EOF
