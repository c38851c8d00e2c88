#!/usr/bin/env bash
# Unpacks each AAR in $1, puts its classes into $2 and, with "aapt" as $3, makes R and
# target/resources.ap_ from src/main/res and the AARs' res (Maven puts no AAR on a class path).
set -e
aars=$1; classes=$2; out=target/aars/$(basename "$aars")
rm -rf "$out"; mkdir -p "$out" "$classes"
res=(); packages=""
for aar in "$aars"/*.aar; do
  dir=$out/$(basename "$aar" .aar); mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA'; done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
  fi
  packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
[ "$3" = aapt ] || exit 0
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "${packages#:}" -F target/resources.ap_
