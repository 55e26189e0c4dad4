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
  entities sheet_index, png_index, big   an entity bank and its sheet (ENTITY)
  level   columns, entities, decorations   GameScreen.loadCompressed's bits:
          12 rows of tiles, entity group 11, decoration group 14 (LEVELS)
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
        (5, 'bank', [([(0, 0, 0)], []), ([(1, 0, 0)], [])],  # 2053 animated piece: 0 a hit left (the
         [(-1, [(1, 1)]), (-1, [(1, 1), (0, 1)]), (-1, [(0, 1)])]),  # level's HUD), 1 blinking, 2 a hit lost
        (11, 'sheet', 17, [(16, 16, 0xc03030), (16, 16, 0x30c030)]),
    ],
    9: [  # tunes: 9218 in levels 21, 26, 31, 36, 38, 9216 elsewhere
        (0, 'midi', 80, 48, MENU_TUNE),
        (2, 'midi', 38, 96, [45, 48, 52, 45, 0, 44, 47, 52, 44, 0, 43, 46, 50, 43, 0, 45]),
    ],
    10: [(0, 'strings', 'strings.txt')],
}


# The player: sheet 3084 (PNG 3085) of six frames, darkest first: dead, run, run, landed, attack, hurt.
# Palettes 3079..3083 (LevelScreen: 3079 + levels won in a row) give it five colours, six shades each.
SHADES = [[sum((c >> s & 255) * k // 8 << s for s in (0, 8, 16)) for k in range(3, 9)]
          for c in (0xf0f0f0, 0x40f0f0, 0xff80c0, 0xff9020, 0xa0ff40)]
assert all(p == sorted(p) for p in SHADES)  # the PNG's palette is sorted: the shades must be too
IDLE = (-1, [(1, 1000)])  # a harmless filler animation
HIT = (1, [(0, 300)])  # bank 3078: an attack, its box (type 1) is the reach
PAGES[3] = [
    (12, 'sheet', 13, [(16, 24, c) for c in SHADES[0][:4]] + [(28, 24, SHADES[0][4]), (16, 24, SHADES[0][5])]),
    (5, 'bank', [([(k, 0, 0)], [(0, 0, 16, 24, 0)]) for k in range(6)],  # 3077, every frame: the body (box type 0)
     [(1, [(1, 300), (2, 300)]), (1, [(4, 300)]), (1, [(4, 300)]), (1, [(4, 300)]), IDLE, IDLE,  # 0 entrance, 1..3 attacks
      (-1, [(1, 150), (2, 150)]), (1, [(5, 400)]), IDLE, IDLE, (1, [(0, 800)]), IDLE, IDLE,  # 6 run, 7 hurt, 10 death
      (1, [(3, 500)])]),  # 13 landed
    # 3078: 1..3 attacks, 0 the same; 10 the death too, as Player.handleHits
    # shows animation 10 in the bank in use when a killer meets an attack
    (6, 'bank', [([(4, 0, 0)], [(0, 0, 28, 24, 1)]), ([(0, 0, 0)], [(0, 0, 16, 24, 0)])],
     [HIT] * 4 + [IDLE] * 6 + [(1, [(1, 800)])]),
] + [(7 + n, 'palette', SHADES[n]) for n in range(5)]

# A level's entities, animation: (w, h, colour, box type or None); big (the
# fifth level of a world) widens the killer and the enemy by 4. Box types 0
# hurts, 3 kills, 4 lands, 6 pushes, 5 triggers (7 -> 8), 11 an enemy: meeting
# it kills, unless the player attacks (53 -> 54). Other animations up to 54
# show frame 8 (no box) for ever.
ENTITY = {0: (16, 16, 0xe03030, 0), 1: (20, 20, 0x602080, 3), 2: (24, 16, 0xa07040, 4), 3: (16, 24, 0x3070e0, 6),
          7: (16, 16, 0xe0d030, 5), 8: (16, 16, 0x909090, None), 53: (20, 24, 0x30c040, 11), 54: (20, 24, 0x305030, None)}
TILES = 3  # a tile set (png): ceiling, ground, block, 18x18 each

PAGES[4] = [(1, 'entities', 3, 4, 0), (0, 'entities', 2, 5, 1), (6, 'png', 18, 54, [0x404858, 0x5a4a3a, 0x707070])]
PAGES[5] = [(1, 'entities', 3, 4, 0), (0, 'entities', 2, 5, 1), (6, 'png', 18, 54, [0x2a3a2a, 0x3a5a2a, 0x5a7a3a])]
PAGES[6] = [(1, 'entities', 3, 4, 0), (0, 'entities', 2, 5, 1), (6, 'png', 18, 54, [0x3a2a4a, 0x4a3a5a, 0x6a5a7a])]
PAGES[7] = [(1, 'entities', 3, 5, 0), (0, 'entities', 2, 6, 1), (8, 'png', 18, 54, [0x4a2a2a, 0x6a3a2a, 0x8a5a3a]),
            (9, 'png', 18, 54, [0x202020, 0x503030, 0x805050]),
            (4, 'sheet', 7, [(6, 40, 0xc0c080), (24, 12, 0x2a6a2a), (16, 20, 0xa08040), (18, 18, 0x8a6a3a)])]
PAGES[8] = [(1, 'entities', 14, 15, 0), (0, 'entities', 13, 16, 1), (17, 'png', 18, 54, [0x1a2a3a, 0x2a3a5a, 0x3a5a8a])]

# id: (columns, 'entities | decorations'): an entity 'animation x y', a decoration 'frame x y' (frames of 7172:
# 0 lamp post, 1 bush, 2 sign, 3 crate); x, y: the top left corner in map pixels. The map: row 0 ceiling, row 11
# ground, a few blocks on rows 1 and 10. 4103 spares a player who does not move (no box 0 or 3 at y 80..140),
# 4104 kills them (box 3 at x 300, y 98).
LEVELS = {
    4103: (30, '0 150 20, 2 190 100, 0 240 180, 7 270 110, 3 330 92, 0 360 30, 0 420 176 | 0 100 158, 3 470 180'),
    4104: (32, '0 160 24, 2 200 102, 0 250 178, 1 300 98, 7 360 40, 0 420 170 | 2 120 178, 1 500 186'),
    4105: (34, '0 150 30, 2 190 120, 53 260 100, 0 300 180, 7 340 60, 1 400 20, 3 440 150, 0 500 100 | 3 140 180, '
           '1 580 186'),
    4106: (37, '0 150 40, 53 200 150, 2 240 96, 0 280 10, 1 330 170, 7 370 100, 53 420 60, 0 470 130, '
           '3 520 30 | 1 90 186, 0 600 158'),
    4107: (40, '53 160 100, 0 210 30, 0 210 170, 1 270 60, 2 320 130, 53 370 20, 53 370 170, 7 430 96, 0 480 40, '
           '1 530 150, 3 580 90 | 0 150 158, 0 680 158'),
    5127: (38, '0 150 60, 53 200 140, 2 250 90, 1 300 20, 0 340 170, 7 380 120, 53 430 40, 3 480 100, '
           '0 530 160 | 1 110 186, 2 600 178'),
    5128: (40, '53 150 100, 0 200 20, 0 200 180, 1 260 130, 2 300 60, 53 350 160, 0 400 90, 7 450 30, 1 500 170, '
           '53 550 80, 3 600 140 | 0 130 158, 3 650 180'),
    5129: (42, '0 150 170, 1 190 40, 53 240 110, 2 290 160, 0 330 60, 53 380 10, 1 420 130, 7 470 80, 0 520 180, '
           '53 570 120, 3 610 40 | 2 100 178, 0 720 158'),
    5130: (45, '53 150 60, 0 190 140, 1 240 20, 2 280 100, 53 330 170, 0 370 70, 1 420 120, 7 460 30, 53 510 90, '
           '0 550 180, 3 600 130, 1 650 50, 53 700 150 | 1 140 186, 1 770 186'),
    5131: (48, '53 150 100, 1 200 30, 1 200 170, 0 260 80, 53 300 140, 2 350 40, 0 400 120, 53 440 20, 1 490 150, '
           '7 540 90, 0 590 30, 53 630 170, 1 680 100, 3 730 50 | 0 120 158, 0 820 158'),
    6151: (42, '0 150 30, 53 190 110, 1 240 180, 2 280 60, 0 320 140, 53 370 40, 7 410 100, 1 460 160, 0 500 70, '
           '53 550 130, 3 600 20 | 3 100 180, 1 690 186'),
    6152: (44, '53 150 150, 0 190 50, 1 240 100, 0 280 180, 2 320 20, 53 370 80, 1 420 140, 7 460 40, 0 500 110, '
           '53 550 170, 1 600 60, 3 640 130 | 1 160 186, 0 760 158'),
    6153: (47, '1 150 60, 0 190 150, 53 230 100, 0 270 20, 1 310 170, 2 350 90, 53 400 40, 0 440 130, 1 490 70, '
           '7 530 170, 53 580 110, 0 620 30, 1 670 140, 3 710 80 | 0 140 158, 3 800 180'),
    6154: (50, '53 150 40, 0 190 120, 1 230 180, 53 270 90, 0 310 20, 2 350 150, 1 400 60, 53 440 130, 0 480 10, '
           '7 520 100, 1 570 160, 53 610 50, 0 650 110, 3 700 180, 1 740 30, 53 790 120 | 2 120 178, 1 860 186'),
    6155: (52, '53 150 100, 1 190 20, 1 190 180, 0 240 60, 53 280 140, 0 320 100, 1 370 40, 53 410 170, 2 450 80, '
           '0 490 130, 53 530 20, 1 570 110, 7 610 170, 0 650 50, 53 690 90, 1 740 150, 3 780 30 | 0 110 158, '
           '0 890 158'),
    7178: (46, '0 150 100, 53 190 30, 1 230 160, 0 270 60, 2 310 130, 53 350 180, 1 400 80, 0 440 20, 7 480 140, '
           '53 520 100, 1 560 40, 0 600 170, 3 640 70, 53 690 130 | 1 130 186, 2 790 178'),
    7179: (48, '53 150 170, 0 190 60, 1 230 120, 53 270 20, 0 310 150, 2 350 90, 1 390 30, 53 430 140, 0 470 80, '
           '7 510 180, 1 550 100, 53 590 40, 0 630 130, 3 670 10, 1 710 160, 53 750 80 | 0 150 158, 0 830 158'),
    7180: (51, '1 150 90, 0 190 20, 53 230 150, 0 270 100, 1 310 40, 53 350 180, 2 390 120, 0 430 60, 1 470 160, '
           '53 510 10, 7 550 90, 0 590 140, 1 630 50, 53 670 120, 3 710 170, 0 750 80, 1 800 20 | 2 100 178, '
           '1 880 186'),
    7181: (54, '53 150 80, 1 190 160, 0 230 30, 53 270 130, 1 310 70, 0 350 180, 2 390 20, 53 430 110, 1 470 150, '
           '0 510 60, 7 550 120, 53 590 20, 1 630 100, 0 670 170, 3 710 50, 53 750 140, 1 800 80, '
           '0 850 10 | 1 120 186, 3 920 180'),
    7182: (56, '53 150 100, 1 190 20, 1 190 180, 53 240 50, 53 240 150, 0 290 100, 1 330 30, 53 370 170, '
           '2 410 110, 0 450 60, 1 490 140, 53 530 20, 7 570 90, 0 610 170, 53 650 120, 1 700 40, 3 740 160, '
           '53 790 90, 0 840 20, 1 880 130 | 0 130 158, 0 960 158'),
    8210: (58, '0 150 60, 53 190 140, 1 230 20, 0 270 100, 53 310 180, 1 350 70, 2 390 130, 0 430 30, 53 470 100, '
           '1 510 170, 7 550 50, 0 590 120, 53 630 20, 1 670 150, 3 710 80, 0 750 180, 53 790 60, 1 830 120, '
           '0 880 20, 53 930 100 | 1 140 186, 2 1000 178'),
    8211: (60, '53 150 100, 1 190 30, 1 190 170, 0 240 70, 53 280 140, 1 320 10, 0 360 110, 53 400 180, 2 440 50, '
           '1 480 130, 0 520 20, 53 560 90, 7 600 160, 1 640 60, 0 680 130, 53 720 30, 1 760 100, 3 800 170, '
           '53 840 60, 0 880 140, 1 920 20, 53 960 110 | 3 160 180, 0 1040 158'),
}
for n, (columns, text) in LEVELS.items():
    PAGES[n // 1024].append((n % 1024, 'level', columns) + tuple(
        [tuple(map(int, t.split())) for t in part.split(',')] for part in text.split('|')))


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


def entities(page, i, sheet_index, png_index, big):
    names = sorted(ENTITY)
    sizes = [(w + 4 * big * (t in (3, 11)), h, c, t) for w, h, c, t in (ENTITY[n] for n in names)]
    frames = [([(k, 0, 0)], [] if t is None else [(0, 0, w, h, t)]) for k, (w, h, _, t) in enumerate(sizes)]
    anims = [(-1, [(names.index(n if n in ENTITY else 8), 1000)]) for n in range(max(names) + 1)]
    return {**sheet(page, sheet_index, png_index, [s[:3] for s in sizes]), **bank(page, i, frames, anims)}


def level(page, i, columns, ents, decorations):
    fields = []  # (bit width, value), in the order loadCompressed reads them

    def put(width, *values):
        assert all(0 <= v < 1 << width for v in values), (width, values)
        fields.extend((width, v) for v in values)
    put(8, 0)  # bit 7 clear: no 6-bit paddings
    put(1, 1), put(10, 0), put(16, 0, 0)  # the header: onLoaded's two numbers
    put(1, 1), put(8, 0), put(12, TILES), put(17, 0), put(10, 0, 0), put(1, 0)  # the map, of a set of TILES
    bits = TILES.bit_length()
    put(12, TILES), put(4, bits), put(bits, *range(1, TILES + 1))  # the values its cells index: tile k at k
    put(12, columns, 12)
    for row in range(12):
        put(bits, *[1 if row == 0 else 2 if row == 11 else 3 * (row == 1 and (c + i) % 7 == 3 or
                                                                row == 10 and (c + i) % 5 == 0) for c in range(columns)])
    groups = [(11, sorted((y * 4096 + x, [(6, a), (16, 0), (16, 0), (16, 0), (1, 0), (1, 1), (32, 0)])
                          for a, x, y in ents)),  # readRecord: at the item's x, y, below the player
              (14, sorted((y * 4096 + x, [(4, f)]) for f, x, y in decorations))]
    assert all(0 <= x < columns * 18 and 0 <= y < 216 for _, x, y in ents + decorations)
    deltas = [[p - q for p, q in zip(ps, [0] + ps)] for ps in ([p for p, _ in items] for _, items in groups)]
    bits = max(d for ds in deltas for d in ds).bit_length()
    put(1, 1), put(16, 4096), put(10, 0, 0), put(10, len(groups)), put(5, bits)  # the records: p = y * 4096 + x
    for (group, items), ds in zip(groups, deltas):
        put(10, group), put(12, len(items)), put(bits, *ds)
        for _, item in items:
            fields.extend(item)
    text = ''.join(format(v, '0%db' % w) for w, v in fields)
    text += '0' * (-len(text) % 8)
    return {i: int(text, 2).to_bytes(len(text) // 8, 'big')}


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
