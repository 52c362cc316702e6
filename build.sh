# Unpacks the AARs, runs Debian's aapt and writes the R classes and Robolectric's test config; mvn calls it in generate-sources.
set -e
T=$PWD/target A=target/aar G=target/gen
mkdir -p $A $G target/classes target/assets target/test-classes/com/android/tools
S=()
for f in $(tr ':' '\n' < target/aars.txt | grep '\.aar$'); do
  d=$A/$(basename $f .aar)
  [ -d $d ] || { unzip -qo $f -d $d; [ -d $d/res ] && sed -i -E 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' $d/res/values*/*.xml || true; }
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d target/classes -x "META-INF/*" 2>/dev/null; done
  [ -d $d/res ] && S+=(-S $d/res)
  [ -d $d/assets ] && cp -r $d/assets/. target/assets
done
cp -r src/main/assets/. target/assets
mkdir -p $G/ids/values
{ echo '<resources>'; grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res $A/*/res | sed 's/.*id\//<item type="id" name="/; s/$/"\/>/' | sort -u; echo '</resources>'; } > $G/ids/values/ids.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J $G -F target/resources.ap_ --output-text-symbols target -A target/assets -S src/main/res "${S[@]}" -S $G/ids
for d in $A/*; do
  [ -s $d/R.txt ] || continue
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  mkdir -p $G/${p//.//}
  awk -v p=$p 'NR==FNR { k[$2" "$3]; next } ($2" "$3) in k { v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); s[$2] = s[$2] "public static " $1 " " $3 " = " v ";\n" }
    END { print "package " p ";\npublic final class R {"; for (t in s) print "public static final class " t " {\n" s[t] "}"; print "}" }' $d/R.txt target/R.txt > $G/${p//.//}/R.java
done
printf 'android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=valvavan.filemanager\n' \
  $PWD/src/main/AndroidManifest.xml $T/assets $T/resources.ap_ > target/test-classes/com/android/tools/test_config.properties
