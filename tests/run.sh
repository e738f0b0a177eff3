#!/usr/bin/env bash
# Runs the workbench tests: starts the assembled Eclipse (runtime/start.sh) with this fragment and
# its test application, on a fresh workspace and home folder, under Xvfb when there is no display.
# Prints "N passed, N failed"; the exit code is 0 only when all passed.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ -z "${DISPLAY:-}" ]; then
	Xvfb :97 -screen 0 1600x1000x24 > /dev/null 2>&1 &
	trap "kill $!" EXIT
	export DISPLAY=:97
	sleep 1
fi
home=$(mktemp -d)
SKIP_BUILD=1 WORKSPACE=$home/workspace EXTRA_PLUGINS=$(ls "$PWD"/tests/target/com.welrirel.tests-*.jar) \
	JAVA_OPTS="-Duser.home=$home" timeout 600 runtime/start.sh -application com.welrirel.eclipse.eclipsecommander.tests
