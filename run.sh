#!/bin/bash
# Starts the stand-in TV content server (stubs/tvserver.py) on 127.0.0.1:8080 and the MIDlet in
# MicroEmulator with the JAD target/tvclient.jad (its URI-Init names that server).
# Without a DISPLAY it first starts a virtual one (Xvfb :99, or XVFB_DISPLAY).
# Closing the emulator window stops the server (and the virtual display).
# The server's log (one line per request) goes to target/tvserver.log.
set -e
cd "$(dirname "$0")"

if [ ! -f target/tvclient.jad ] || [ ! -f target/tvclient-3.4.0.jar ] || [ ! -f target/tvclient-3.4.0-stubs.jar ]; then
    mvn -q -B package -DskipTests
fi
# MicroEmulator and the other provided jars, as Maven resolved them
if [ ! -s target/emulator.classpath ]; then
    mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/emulator.classpath -Dmdep.includeScope=provided
fi

python3 stubs/tvserver.py 8080 > target/tvserver.log 2>&1 &
SERVER=$!
# Logging-Strategy NET sends to http://logs.example/ (port 80): stubs/hosts points that name here and,
# where port 80 may be bound (root), a second server takes those requests (log target/tvserver-80.log).
python3 stubs/tvserver.py 80 > target/tvserver-80.log 2>&1 &
SERVER80=$!
# The phone's memory card folder (JSR-75 file:///c:/other/): log files (LOCAL_FILE) and screenshots (*).
mkdir -p "$HOME/.microemulator/filesystem/c:/other"
XVFB=
if [ -z "$DISPLAY" ]; then
    export DISPLAY=${XVFB_DISPLAY:-:99}
    Xvfb "$DISPLAY" -screen 0 800x600x24 > /dev/null 2>&1 &
    XVFB=$!
    sleep 1
    echo "No DISPLAY: the emulator runs on Xvfb $DISPLAY (screenshot: import -display $DISPLAY -window root shot.png)"
fi
trap 'kill $SERVER $SERVER80 $XVFB 2> /dev/null' EXIT
sleep 1
if ! kill -0 $SERVER 2> /dev/null; then
    echo "The stand-in server did not start (is port 8080 in use?): see target/tvserver.log" >&2
    exit 1
fi

# The stand-ins come first, so that they replace what MicroEmulator lacks or answers with null.
# Logging-Strategy BT: bluecove's emulated stack, whose device manager stubs.BtLogReader hosts on RMI port 8190.
java -Djdk.net.hosts.file=stubs/hosts \
    -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort=8190 \
    -cp "target/tvclient-3.4.0-stubs.jar:target/tvclient-3.4.0.jar:$(cat target/emulator.classpath)" \
    org.microemu.app.Main --propertiesjad target/tvclient.jad se.melterel.tvclient.RichMediaMIDlet
