#!/usr/bin/env bash
# Runs the workbench tests: starts the assembled Eclipse (runtime/start.sh) with this fragment and
# its test application, on a fresh workspace and home folder, under Xvfb when there is no display.
# Prints "N passed, N failed"; the exit code is 0 only when all passed.
set -euo pipefail
cd "$(dirname "$0")/.."
home=$(mktemp -d)
trap "rm -rf $home" EXIT
if [ -z "${DISPLAY:-}" ]; then
	# Xvfb picks a free display and writes its number once it takes connections.
	Xvfb -displayfd 3 -screen 0 1600x1000x24 3> "$home/display" > /dev/null 2>&1 &
	trap "kill $!; rm -rf $home" EXIT
	while [ ! -s "$home/display" ]; do kill -0 $! || exit 1; sleep 0.1; done
	export DISPLAY=:$(cat "$home/display")
fi
SKIP_BUILD=1 WORKSPACE=$home/workspace EXTRA_PLUGINS=$(ls "$PWD"/tests/target/com.welrirel.tests-*.jar) \
	JAVA_OPTS="-Duser.home=$home" timeout 600 runtime/start.sh -application com.welrirel.eclipse.eclipsecommander.tests
