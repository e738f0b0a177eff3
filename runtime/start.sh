#!/usr/bin/env bash
# Builds the plug-ins, assembles an Eclipse IDE from the platform bundles on Maven Central with
# them in runtime/target/eclipse and starts it with a fresh configuration.
# It needs a display; without one:  Xvfb :99 &  DISPLAY=:99 runtime/start.sh
# Arguments go on to Eclipse. WORKSPACE names the workspace folder (default runtime/target/workspace),
# SKIP_BUILD=1 starts what was built last, EXTRA_PLUGINS names more bundle jars, JAVA_OPTS goes to java.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -n "${SKIP_BUILD:-}" ] || mvn -q -B install -DskipTests
T=$PWD/runtime/target
E=$T/eclipse
rm -rf "$E"
mkdir -p "$E/plugins" "$E/configuration" "$T/wrapped"

# Plain jars that platform bundles require by bundle name are made bundles with bnd.
wrap() {
	local out=$T/wrapped/$2_$3.jar
	if [ ! -f "$out" ]; then
		printf 'Export-Package: *;version=%s\nImport-Package: *;resolution:=optional\n' "$3" > "$T/wrapped/$2.bnd"
		java -jar "$T/tools/biz.aQute.bnd.jar" wrap -b "$2" -v "$3" -p "$T/wrapped/$2.bnd" -o "$out" "$1" > /dev/null
	fi
	cp "$out" "$E/plugins/"
}
for jar in "$T"/plugins/*.jar ${EXTRA_PLUGINS:-}; do
	case $(basename "$jar") in
	animal-sniffer-annotations-*|batik-shared-resources-*) ;;
	batik-css-*) wrap "$jar" org.apache.batik.css 1.17.0 ;;
	batik-util-*) wrap "$jar" org.apache.batik.util 1.17.0 ;;
	batik-i18n-*) wrap "$jar" org.apache.batik.i18n 1.17.0 ;;
	batik-constants-*) wrap "$jar" org.apache.batik.constants 1.17.0 ;;
	xmlgraphics-commons-*) wrap "$jar" org.apache.xmlgraphics 2.9.0 ;;
	xml-apis-ext-*) wrap "$jar" org.w3c.css.sac 1.3.4 ;;
	commons-logging-*) wrap "$jar" org.apache.commons.logging 1.0.4 ;;
	commons-jxpath-*) wrap "$jar" org.apache.commons.jxpath 1.3.0 ;;
	*) cp "$jar" "$E/plugins/" ;;
	esac
done

bundles=""
for jar in "$E"/plugins/*.jar; do
	name=$(basename "$jar")
	case $name in
	org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
	org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) flag=@2:start ;;
	org.eclipse.core.runtime-*) flag=@start ;;
	*) flag= ;;
	esac
	bundles="$bundles${bundles:+,}reference:file:$jar$flag"
done
cat > "$E/configuration/config.ini" <<INI
osgi.framework=file:$(ls "$E"/plugins/org.eclipse.osgi-*.jar)
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI

# Eclipse runs in runtime/target, where the default script folder "scripts" is (kept across starts).
W=$(realpath -m "${WORKSPACE:-$T/workspace}")
mkdir -p "$T/scripts"
cd "$T"
exec java ${JAVA_OPTS:-} -Xmx1g -jar "$(ls "$E"/plugins/org.eclipse.equinox.launcher-*.jar)" -configuration "file:$E/configuration/" \
	-data "$W" -consoleLog -nosplash "$@"
