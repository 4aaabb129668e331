#!/usr/bin/env python3
"""Writes the small PNG images of the stand-in TV content server
(stubs/server/img/*.png) with the standard library only (zlib + struct).

Slides are 176x120 (the MIDlet screen is 176 wide), icons 32x32.
Each image is a flat colour with a few bands, so it compresses to a few
hundred bytes. Run it again to regenerate: python3 stubs/make_images.py
"""
import os
import struct
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "server", "img")


def png(width, height, pixel):
    """pixel(x, y) -> (r, g, b); returns the bytes of an 8-bit RGB PNG."""
    raw = bytearray()
    for y in range(height):
        raw.append(0)  # filter type None
        for x in range(width):
            raw.extend(pixel(x, y))

    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)

    ihdr = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr)
            + chunk(b"IDAT", zlib.compress(bytes(raw), 9)) + chunk(b"IEND", b""))


def slide(bg, band, stripe_rows):
    def pixel(x, y):
        if y in stripe_rows:
            return band
        if 40 <= y < 80 and 20 <= x < 156:
            return band
        return bg
    return pixel


def icon(fill, border=(255, 255, 255)):
    def pixel(x, y):
        if x < 2 or y < 2 or x > 29 or y > 29:
            return border
        if 10 <= x < 22 and 10 <= y < 22:
            return border
        return fill
    return pixel


IMAGES = {
    "slide1.png": (176, 120, slide((20, 40, 140), (250, 250, 250), range(0, 6))),
    "slide2.png": (176, 120, slide((20, 120, 40), (250, 220, 0), range(114, 120))),
    "slide3.png": (176, 120, slide((150, 20, 30), (240, 240, 240), range(58, 62))),
    "news.png": (32, 32, icon((200, 30, 30))),
    "sports.png": (32, 32, icon((30, 150, 40))),
    "movies.png": (32, 32, icon((120, 40, 160), (255, 215, 0))),
    "video.png": (32, 32, icon((40, 40, 40))),
}


def main():
    os.makedirs(OUT, exist_ok=True)
    for name, (w, h, pixel) in IMAGES.items():
        data = png(w, h, pixel)
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(data)
        print("%-12s %3dx%-3d %4d bytes" % (name, w, h, len(data)))


if __name__ == "__main__":
    main()
