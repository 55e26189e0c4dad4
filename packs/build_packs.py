#!/usr/bin/env python3
"""Builds the resource packs: python3 packs/build_packs.py OUTDIR
writes OUTDIR/RP<page>.rp for every page below. Standard library only.

The Java loaders are the spec: ResourcePack.readTable (pack),
ResourceLoader.loadSpritesWith (sheet), ResourceLoader.swapPayload (palette),
TileBank.load (bank), GameScreen.loadStrings (strings). A resource id is
page * 1024 + index; an index no entry names is an empty resource.

A page is a list of (index, kind, args...); each kind is a function below:
  sheet   png_index, frames      a frame: (w, h, colour) or (w, h, colour,
          offsetX, offsetY, boxX, boxY, boxW, boxH); the frames are stacked
          down one plain-coloured PNG that is written at png_index
  bank    frames, animations     a frame: ([parts], [boxes]); a part:
          (sheet frame, x, y[, flip: 2 mirrors x, 1 mirrors y]); a box:
          (x, y, w, h, type 0..31); an animation: (loops, [keys]), loops
          -1 = for ever, n > 0 = n times; a key: (bank frame, duration[,
          x move, y move, priority 0..3])
  png     w, h, colours          indexed PNG, one horizontal band a colour
  palette colours                payload that swapPayload writes over the
          PLTE data of a PNG with as many colours (new RGB bytes + CRC)
  midi    program, ticks, notes  format-0 MIDI file; note 0 is a rest
  strings file                   id<TAB>text lines, \\n for a line break
  raw     bytes
Colours are 0xRRGGBB.
"""
import os
import struct
import sys
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))

MENU_BG = ([(0, 0, -189)], [(8, -145, 160, 140, 0)])  # drawn at y 189; box = list rect 8,44,160,140
HEADER = ([(0, 0, 0)], [])
MENU_TUNE = [72, 76, 79, 84, 0, 79, 76, 72, 74, 77, 81, 86, 0, 81, 77, 74]

PAGES = {
    1: [  # 1024, the glyph font, stays empty: the game then uses the phone's font
        (1, 'sheet', 2, [(120, 60, 0xb02020)]),  # 1025 splash, drawn centred
    ],
    2: [  # the menus: the bank at index i draws the sheet at i + 6, whose PNG is at i + 12
        (0, 'bank', [([(0, 0, 0)], []), ([(1, 0, 0)], []),  # 2048 cell, selected cell,
                     ([(2, 0, -6)], []), ([(3, 0, 2)], [])], []),  # arrows above / below the list
        (6, 'sheet', 12, [(120, 18, 0x1c2e5a), (120, 18, 0x4a78c0), (120, 4, 0xc8c8c8), (120, 4, 0xc8c8c8)]),
        (2, 'bank', [MENU_BG] * 3, []),  # 2050 menu screen
        (8, 'sheet', 14, [(176, 204, 0x101828)]),
        (3, 'bank', [HEADER] * 3, []),  # 2051 header, drawn at y 15
        (9, 'sheet', 15, [(176, 12, 0x802020)]),
        (4, 'bank', [([(0, 0, 0)], [(8, 8, 160, 44, 0)]),  # 2052 message box at the top
                     ([(0, 0, -60)], [(8, -52, 160, 44, 0)])], []),  # and at y 189
        (10, 'sheet', 16, [(176, 60, 0x28385a)]),
        (5, 'bank', [([(0, 0, 0)], []), ([(1, 0, 0)], [])],  # 2053 animated piece
         [(-1, [(0, 1), (1, 1)]), (-1, [(1, 1), (0, 1)]), (-1, [(0, 1), (1, 1)])]),
        (11, 'sheet', 17, [(16, 16, 0xc03030), (16, 16, 0x30c030)]),
    ],
    9: [  # tunes: 9218 in levels 21, 26, 31, 36, 38, 9216 elsewhere
        (0, 'midi', 80, 48, MENU_TUNE),
        (2, 'midi', 38, 96, [45, 48, 52, 45, 0, 44, 47, 52, 44, 0, 43, 46, 50, 43, 0, 45]),
    ],
    10: [(0, 'strings', 'strings.txt')],
}


def U(v):  # TileBank.readUnsigned
    assert 0 <= v < 0x10000, v
    return bytes([v]) if v < 255 else b'\xff' + struct.pack('>H', v)


def S(v):  # TileBank.readSigned
    assert -0x8000 <= v < 0x8000, v
    return struct.pack('b', v) if -128 < v < 128 else b'\x80' + struct.pack('>h', v)


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def make_png(w, h, palette, row):  # row(y) = palette index of row y
    raw = b''.join(b'\0' + bytes([row(y)]) * w for y in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', rgb(palette)) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def rgb(colours):
    return b''.join(struct.pack('>I', c)[1:] for c in colours)


def png(page, i, w, h, colours):
    return {i: make_png(w, h, colours, lambda y: y * len(colours) // h)}


def palette(page, i, colours):  # new PLTE bytes + the new chunk's CRC
    return {i: chunk(b'PLTE', rgb(colours))[8:]}


def sheet(page, i, png_index, frames):
    frames = [tuple(f) + (0,) * (9 - len(f)) for f in frames]
    colours = sorted(set(f[2] for f in frames))
    rows, cols = [], [[] for _ in range(10)]
    for w, h, c, ox, oy, bx, by, bw, bh in frames:
        for k, v in enumerate((ox, oy, 0, len(rows), w, h, bx, by, bw, bh)):
            cols[k].append(v)
        rows += [colours.index(c)] * h
    table = b''.join(struct.pack('>h', v) for col in cols for v in col)
    head = struct.pack('>HBhHH', page * 1024 + png_index, 0, len(table) + 4, 0, len(frames))
    return {i: head + table,
            png_index: make_png(max(f[0] for f in frames), len(rows), colours, rows.__getitem__)}


def bank(page, i, frames, anims):
    keys = [tuple(k) + (0,) * (5 - len(k)) for _, ks in anims for k in ks]
    extra = []
    for k in keys:
        if k[1] not in extra:
            extra.append(k[1])
    parts = [tuple(p) + (0,) * (4 - len(p)) for ps, _ in frames for p in ps]
    boxes = [b for _, bs in frames for b in bs]
    flips = [p[3] for p in parts] + [0] * 3
    assert all(-32 <= n <= 31 and len(ks) < 1024 for n, ks in anims)
    assert all(len(ps) < 256 and len(bs) < 256 for ps, bs in frames) and len(extra) < 64
    assert all(-512 <= v < 512 for p in parts for v in p[1:3]) and all(-512 <= v < 512 for k in keys for v in k[2:4])
    assert all(-1024 <= v < 1024 for b in boxes for v in b[:2]) and all(0 <= v < 1024 for b in boxes for v in b[2:4])
    assert all(0 <= b[4] < 32 for b in boxes) and all(0 <= k[4] < 4 and 0 <= k[0] < len(frames) for k in keys)
    assert all(0 <= p[0] < 1024 and 0 <= p[3] < 4 for p in parts)
    out = b'\0' + struct.pack('>H', len(anims)) + b''.join(U(len(ks)) for _, ks in anims)
    out += b''.join(S(n) for n, _ in anims)
    out += b''.join(U(extra.index(k[1]) | k[4] << 6) for k in keys)
    out += b''.join(U(k[0]) for k in keys) + b''.join(S(k[2]) for k in keys) + b''.join(S(k[3]) for k in keys)
    out += struct.pack('>H', len(frames)) + b''.join(U(len(ps)) for ps, _ in frames)
    out += b''.join(U(sum(f << 6 - 2 * j for j, f in enumerate(flips[n:n + 4])))
                    for n in range(0, len(parts), 4))
    out += b''.join(U(p[0]) for p in parts) + b''.join(S(p[1]) for p in parts) + b''.join(S(p[2]) for p in parts)
    out += b''.join(U(len(bs)) for _, bs in frames)
    out += b''.join(S(b[k]) for k in (0, 1) for b in boxes) + b''.join(U(b[k]) for k in (2, 3, 4) for b in boxes)
    return {i: out + struct.pack('>H', len(extra)) + b''.join(U(d) for d in extra)}


def vlq(n):
    out = bytes([n & 0x7f])
    while n > 0x7f:
        n >>= 7
        out = bytes([n & 0x7f | 0x80]) + out
    return out


def midi(page, i, program, ticks, notes):
    track, wait = b'\0\xff\x51\x03\x07\xa1\x20\0' + bytes([0xc0, program]), 0
    for n in notes:
        if n:
            track += vlq(wait) + bytes([0x90, n, 100]) + vlq(ticks) + bytes([0x80, n, 0])
            wait = 0
        else:
            wait += ticks
    track += vlq(wait) + b'\xff\x2f\0'
    return {i: b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track}


def strings(page, i, name):
    table = {}
    for line in open(os.path.join(HERE, name), encoding='utf-8'):
        line = line.rstrip('\r\n')
        if line and not line.startswith('#'):
            key, _, text = line.partition('\t')
            table[int(key)] = text.replace('\\n', '\n').encode('utf-8')
    out = struct.pack('>H', max(table) + 1)
    for n in range(max(table) + 1):
        out += struct.pack('>H', len(table.get(n, b''))) + table.get(n, b'')
    return {i: out}


def raw(page, i, data):
    return {i: bytes(data)}


def pack(entries):  # ResourcePack.readTable
    data = [entries.get(n, b'') for n in range(max(entries) + 1)]
    wide = max(map(len, data)) > 0xffff
    out = bytes([wide]) + struct.pack('>H', len(data))
    out += b''.join(struct.pack('>I' if wide else '>H', len(d)) for d in data) + b'\0' * len(data)
    return out + struct.pack('>I', sum(map(len, data))) + b''.join(data)


def main(outdir):
    os.makedirs(outdir, exist_ok=True)
    for page, items in PAGES.items():
        entries = {}
        for index, kind, *args in items:
            made = globals()[kind](page, index, *args)
            assert not set(made) & set(entries), (page, sorted(made))
            entries.update(made)
        with open(os.path.join(outdir, 'RP%d.rp' % page), 'wb') as f:
            f.write(pack(entries))


if __name__ == '__main__':
    if len(sys.argv) != 2:
        sys.exit('usage: python3 packs/build_packs.py OUTDIR')
    main(sys.argv[1])
