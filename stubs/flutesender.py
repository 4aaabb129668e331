#!/usr/bin/env python3
"""flutesender.py - stand-in for the FLUTE broadcast sender of the mobile-TV client.

The client's setup document <interactive udpServer="host:port" interval="S" token="T"/> (with no
tcpServer), or <flute udpServer interval token> in an ECDSTV document, makes it send the token
datagram [len>>4 & 0x0F, len & 0x0F, token bytes] to udpServer every S seconds (DatagramListener,
DatagramSendTask) and read every other datagram it receives as an ALC/LCT packet (AlcPacketHandler).
This program is that udpServer: it listens on 127.0.0.1:PORT (UDP) and answers a token by sending the
files it was given, to the address the token came from (the client's socket; with JAD
Interactivity-Port set that socket is bound to that port):
  1. one FDT packet (TOI 0) whose FDT-Instance lists every file as <File TOI Content-Length
     Transfer-Length Content-Type .../> (FileDeliveryTable), TOIs 1, 2, ... in the order given;
  2. each file cut into blocks of --block bytes, one ALC packet per block (block 0 .. n-1).
Packet layout (as AlcPacketHandler reads it, RFC 3451 LCT + Compact No-Code FEC payload ID):
  byte 0 0x10 (V=1, C=0: 4-byte CCI)   byte 1 0xA0 (S=1: 32-bit TSI, O=1: 32-bit TOI, H=T=R=A=B=0)
  byte 2 4 (HDR_LEN in 32-bit words)   byte 3 0 (codepoint 0; the client ignores any other)
  CCI 0 (4 bytes), TSI (4 bytes), TOI (4 bytes), FEC payload ID: SBN 0 (16 bits), ESI = block (16 bits)
  payload: the block.  The client reads at most 1024 bytes a datagram, so --block is at most 1004.
A client is answered once per (address, token) unless --every is given (then on each token).
--repeat sends every data packet twice (a client counts a block once).

Usage:
    python3 stubs/flutesender.py PORT FILE... [--block N] [--repeat] [--every] [--tsi N]
    python3 stubs/flutesender.py 8146 stubs/server/flute/events.xml
The setup document stubs/server/start-flute.xml names udpServer="127.0.0.1:8080", which the stand-in
HTTP server (tvserver.py) rewrites to its own port number: run this sender on that number (UDP and
TCP ports are separate).
stdout: one line per token received and per packet group sent, flushed.  Python 3 standard library only.
"""

import argparse
import os
import socket
import struct
import sys
import time

NTP_OFFSET = 2208988800  # seconds from 1900-01-01 to 1970-01-01
MAX_BLOCK = 1024 - 20    # client buffer minus LCT header (16) and FEC payload ID (4)


def log(text):
    now = time.time()
    print("%s.%03d %s" % (time.strftime("%H:%M:%S", time.localtime(now)), int(now * 1000) % 1000, text),
          flush=True)


def alc_packet(tsi, toi, block, payload):
    """One ALC packet: 16-byte LCT header, 4-byte FEC payload ID, payload."""
    header = struct.pack(">BBBBIII", 0x10, 0xA0, 4, 0, 0, tsi, toi)
    return header + struct.pack(">HH", 0, block) + payload


def fdt_instance(files, block):
    """The FDT-Instance XML announcing (toi, name, data) files."""
    expires = int(time.time()) + NTP_OFFSET + 3600
    lines = ['<?xml version="1.0" encoding="UTF-8"?>',
             '<FDT-Instance xmlns="urn:IETF:metadata:2005:FLUTE:FDT" Expires="%d">' % expires]
    for toi, name, data in files:
        lines.append('<File TOI="%d" Content-Location="%s" Content-Length="%d" Transfer-Length="%d"'
                     ' Content-Type="text/xml" FEC-OTI-FEC-Encoding-ID="0" FEC-OTI-Encoding-Symbol-Length="%d"'
                     ' FEC-OTI-Maximum-Source-Block-Length="%d"/>'
                     % (toi, name, len(data), len(data), block, (len(data) + block - 1) // block))
    lines.append('</FDT-Instance>')
    return "\n".join(lines).encode("utf-8")


def send_files(sock, to, files, args):
    where = "%s:%d" % to
    fdt = fdt_instance(files, args.block)
    if len(fdt) > MAX_BLOCK:
        log("FDT of %d bytes is over %d bytes: give fewer files" % (len(fdt), MAX_BLOCK))
        return
    sock.sendto(alc_packet(args.tsi, 0, 0, fdt), to)
    log("-> %s FDT TOI 0 (%d bytes): %s" % (where, len(fdt), ", ".join(
        "TOI %d %s %d bytes" % (toi, name, len(data)) for toi, name, data in files)))
    for toi, name, data in files:
        count = max(1, (len(data) + args.block - 1) // args.block)
        for n in range(count):
            packet = alc_packet(args.tsi, toi, n, data[n * args.block:(n + 1) * args.block])
            for _ in range(2 if args.repeat else 1):
                sock.sendto(packet, to)
                time.sleep(0.002)
        log("-> %s TOI %d %s: %d blocks (0..%d) of up to %d bytes%s" % (
            where, toi, name, count, count - 1, args.block, ", each sent twice" if args.repeat else ""))


def main():
    ap = argparse.ArgumentParser(description="Stand-in FLUTE sender: answers the client's token with an FDT and ALC packets.")
    ap.add_argument("port", type=int, help="UDP port to listen on (127.0.0.1)")
    ap.add_argument("files", nargs="+", help="files to send, TOI 1, 2, ... in this order")
    ap.add_argument("--block", type=int, default=1000, help="block size in bytes (1..%d, default 1000)" % MAX_BLOCK)
    ap.add_argument("--repeat", action="store_true", help="send every data packet twice")
    ap.add_argument("--every", action="store_true", help="answer every token, not only a client's first")
    ap.add_argument("--tsi", type=int, default=1, help="transport session id (default 1)")
    args = ap.parse_args()
    if not 1 <= args.block <= MAX_BLOCK:
        ap.error("--block must be 1..%d" % MAX_BLOCK)
    files = []
    for i, path in enumerate(args.files):
        with open(path, "rb") as f:
            files.append((i + 1, os.path.basename(path), f.read()))

    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    try:
        sock.bind(("127.0.0.1", args.port))
    except OSError as e:
        print("flutesender: cannot bind UDP 127.0.0.1:%d: %s" % (args.port, e), file=sys.stderr)
        sys.exit(1)
    log("listening on UDP 127.0.0.1:%d, files: %s" % (args.port, ", ".join(
        "TOI %d %s (%d bytes)" % (toi, name, len(data)) for toi, name, data in files)))
    answered = set()
    while True:
        datagram, source = sock.recvfrom(65536)
        size = ((datagram[0] & 0x0F) << 4 | (datagram[1] & 0x0F)) if len(datagram) >= 2 else -1
        if size < 0 or len(datagram) != 2 + size:
            log("<- %s:%d %d bytes, not a token: ignored" % (source[0], source[1], len(datagram)))
            continue
        token = datagram[2:].decode("latin-1")
        log("<- %s:%d token '%s'" % (source[0], source[1], token))
        if args.every or (source, token) not in answered:
            answered.add((source, token))
            send_files(sock, source, files, args)


if __name__ == "__main__":
    try:
        main()
    except KeyboardInterrupt:
        pass
