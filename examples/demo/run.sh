#!/usr/bin/env bash
# Runs the demo user project in headless Chromium, doing the IDE's part on the way: package the
# framework, lay out lib/, generate the page beans, build bin/, listen for results, run TestNG.
set -e
demo=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$demo/../.." && pwd)

cd "$root"
mvn -B -q package -DskipTests
rm -rf "$demo/lib" "$demo/bin" "$demo/src/beans" "$demo/src/actionWords" "$demo/logs"
mkdir -p "$demo/lib"
cp target/project/lib/webtest-*.jar "$demo/lib/"
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$demo/lib"

cd "$demo"
# The run log folder is set as the IDE does: the java.util.prefs system node /runlog.
prefs="$demo/logs/prefs"
mkdir -p "$prefs/.systemPrefs/runlog"
cat > "$prefs/.systemPrefs/runlog/prefs.xml" <<XML
<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<!DOCTYPE map SYSTEM "http://java.sun.com/dtd/preferences.dtd">
<map MAP_XML_VERSION="1.0">
  <entry key="runlog" value="$demo/logs/runlog/"/>
</map>
XML
jvm="-Djava.util.prefs.systemRoot=$prefs"

java "$root/stubs/IdeListener.java" &
ide=$!
trap 'kill $ide 2>/dev/null || true' EXIT

java $jvm -cp "lib/*" tools/GenerateBeans.java
mkdir -p bin/driver
javac -encoding UTF-8 -cp "lib/*" -d bin $(find src -name '*.java')
(cd src && find . -type f ! -name '*.java' -exec cp --parents {} ../bin/ \;)
ln -sf /usr/bin/chromedriver bin/driver/chromedriver.exe

set +e
java $jvm -cp "lib/*:bin" org.testng.TestNG -d logs/testng testng.xml
status=$?
set -e
sleep 1
echo "HTML step log: $demo/logs/runlog/demo001/webtestlog.html"
echo "run log:       $demo/logs/runlog/demo001/run.log"
echo "execute log:   $demo/logs/excutelog/demo/excute.log"
exit $status
