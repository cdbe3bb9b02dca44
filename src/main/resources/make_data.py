#!/usr/bin/env python3
"""Writes the game's two data files, oj3650.dmr and imglvl.dmr, beside this script.

Their layouts are the ones duke.loadResources and GameScreen.loadLevel read. The art is a
blank placeholder: plain filled rectangles of the sizes that the code cuts."""
import os
import struct
import zlib


def png(width, height, cells):
    """A width x height PNG; cells is a list of (x, y, w, h, (r, g, b)), later ones on top."""
    rows = [[(0, 0, 0)] * width for _ in range(height)]
    for x, y, w, h, colour in cells:
        for row in range(y, y + h):
            rows[row][x:x + w] = [colour] * w
    raw = b"".join(b"\0" + bytes(c for pixel in row for c in pixel) for row in rows)

    def chunk(kind, data):
        return (struct.pack(">I", len(data)) + kind + data
                + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def strip(w, h, colours):
    """A horizontal strip of equal frames, one colour each."""
    return png(w * len(colours), h, [(i * w, 0, w, h, c) for i, c in enumerate(colours)])


def text(s, length=">h"):
    return struct.pack(length, len(s)) + s.encode("ascii")


def blob(data):
    return struct.pack(">h", len(data)) + data


def enemy(w, h, health, shot_kind, death_delay, shot_y, colour):
    # Rows: walk right, walk left, fire right, fire left, die facing right, die facing left.
    frames = [2, 2, 1, 1, 3, 3]
    dark = tuple(c // 2 for c in colour)
    sheet = png(3 * w, 6 * h, [(f * w, a * h, w, h, colour if a < 4 or f == 0 else dark)
                               for a in range(6) for f in range(frames[a])])
    out = blob(sheet) + struct.pack(">hbbbbb", health, shot_kind, death_delay, w, h, shot_y)
    out += struct.pack(">b", len(frames))
    for a, n in enumerate(frames):
        out += struct.pack(">hhb", 0, a * h, n)
    return out, len(sheet)


def resources():
    intro = [png(120, 60, [(0, 0, 120, 60, (200, 40, 40)), (10, 10, 100, 40, (240, 200, 40))]),
             png(120, 60, [(0, 0, 120, 60, (40, 40, 200)), (10, 10, 100, 40, (40, 200, 240))])]
    player_rows = [(40, 90, 220), (40, 90, 220), (220, 60, 60), (220, 60, 60), (120, 120, 120)]
    player = png(128, 175, [(f * 32, r * 35, 32, 35, tuple(min(255, c + 25 * f) for c in colour))
                            for r, colour in enumerate(player_rows) for f in range(4)])
    enemies = [enemy(24, 32, 3, 4, 2, 12, (60, 180, 60)), enemy(32, 40, 10, 4, 3, 16, (180, 60, 180))]
    # The weapon sheet: shots (row 0, a 16 px cell each kind, facing left then right), impact
    # frames (row 8), the items (row 24) and the death burst's 9 frames (row 40).
    items = [(230, 200, 60), (230, 160, 60), (230, 120, 60), (230, 80, 60),
             (60, 220, 60), (60, 120, 230), (230, 230, 230), (230, 60, 230)]
    sheet = png(144, 56, [(k * 16, 0, 16, 4, (255, 255, 120)) for k in range(6)]
                + [(f * 16, 8, 16, 16, (255, 140 - 40 * f, 0)) for f in range(3)]
                + [(i * 16, 24, 16, 16, c) for i, c in enumerate(items)]
                + [(f * 16, 40, 16, 16, (255, 240 - 25 * f, 25 * f)) for f in range(9)])
    # Kind: lifetime, shot x, shot y, shot w, shot h, impact x, impact y, impact w, impact h,
    # impact frames - 1, speed, damage, title. 0..3 the player's guns, 4 the enemies' shot,
    # 5 the death burst, for which that field is the ticks each of its 9 frames shows, less one.
    kinds = [(20, 0, 0, 8, 4, 0, 8, 16, 16, 2, 8, 1, "Pistol"),
             (20, 16, 0, 8, 4, 0, 8, 16, 16, 2, 10, 1, "Shotgun"),
             (20, 32, 0, 8, 4, 0, 8, 16, 16, 2, 12, 3, "Chaingun"),
             (20, 48, 0, 8, 4, 0, 8, 16, 16, 2, 12, 6, "Launcher"),
             (25, 64, 0, 8, 4, 0, 8, 16, 16, 2, 6, 2, "Enemy shot"),
             (10, 80, 0, 8, 4, 0, 40, 16, 16, 2, 0, 0, "Burst")]
    # Item: value, then its cell on the sheet. 0..3 ammo for guns 0..3, 4 health, 5 armor,
    # 6 ammo for the current gun, the last the keycard that ends a level.
    names = ["Pistol", "Shotgun", "Chaingun", "Launcher", "Health", "Armor", "Ammo", "Keycard"]
    values = [30, 10, 50, 5, 25, 50, 0, 0]
    credits = "Game data: plain placeholders.\nCode: the game's developers."
    help_text = ("Arrows or 2/4/5/8 move, OK or 6 fires, 3 changes gun.\n"
                 "Left soft key: gun list. Right soft key: exit.")

    body = struct.pack(">b", len(intro)) + b"".join(blob(i) for i in intro)
    body += struct.pack(">bb", 3, 0) + blob(player)
    body += struct.pack(">b", len(enemies)) + b"".join(e for e, _ in enemies)
    body += blob(sheet) + struct.pack(">b", len(kinds))
    for k in kinds:
        body += struct.pack(">h11b", *k[:12]) + text(k[12], ">b")
    body += struct.pack(">b", len(items))
    for i, name in enumerate(names):
        body += struct.pack(">hbbbb", values[i], i * 16, 24, 16, 16) + text(name, ">b")
    body += text(credits) + text(help_text)
    size = sum(len(i) for i in intro) + sum(n for _, n in enemies) + len(sheet) + len(credits)
    return struct.pack(">i", size) + body


def level(title, label, cols, rows, sprites, spawns, extra, platforms):
    """sprites: (image, x, y, type); platforms: (left, top, right, bottom) in tiles, drawn with
    tile image 2 over the checked floor of images 0 and 1."""
    grid = [[(c + r) % 2 for r in range(rows)] for c in range(cols)]
    for left, top, right, bottom in platforms:
        for c in range(left, right):
            for r in range(top, bottom):
                grid[c][r] = 2
    out = text(title) + text(label) + struct.pack(">hhhbb", cols * 32, rows * 32, 0, 32, 32)
    out += b"".join(struct.pack(">h", cell) for column in grid for cell in column)
    out += struct.pack(">h", len(sprites)) + b"".join(struct.pack(">hhhb", *s) for s in sprites)
    out += struct.pack(">b", len(spawns)) + bytes(spawns) + struct.pack(">b", extra)
    out += struct.pack(">h", len(platforms))
    out += b"".join(struct.pack(">hhhh", l * 32, t * 32, r * 32, b * 32) for l, t, r, b in platforms)
    frames = [1, 1, 1, 2, 2, 1, 2]
    return out + struct.pack(">b", len(frames)) + b"".join(struct.pack(">hb", i, n) for i, n in enumerate(frames))


def levels():
    # Tile images: two floor tiles, a platform, a switch (type 1), a robogun (type 3), a sprite
    # that kills when shot (type 2) and an animated one (type 4).
    tiles = [png(32, 32, [(0, 0, 32, 32, (50, 50, 60))]), png(32, 32, [(0, 0, 32, 32, (70, 70, 80))]),
             png(32, 32, [(0, 0, 32, 32, (150, 100, 50))]),
             strip(32, 32, [(40, 200, 40), (20, 90, 20)]), strip(24, 16, [(220, 40, 40), (120, 20, 20)]),
             png(32, 32, [(0, 0, 32, 32, (250, 170, 0))]), strip(16, 16, [(0, 220, 220), (0, 110, 220)])]
    tile_data = b"".join(blob(t) for t in tiles)
    play = [(3, 128, 256, 1), (4, 300, 120, 3), (4, 560, 120, 3), (5, 0, 268, 2), (6, 200, 130, 4)]
    records = [level("Level 1", "Clear the base and find the keycard", 30, 10, play, [0, 0, 0], 1,
                     [(12, 4, 14, 6)]),
               level("Level 2", "The last stand before the way out", 30, 10, play, [0, 0, 0, 0], 1,
                     [(10, 3, 11, 5), (20, 3, 22, 4)]),
               level("Ending", "You made it out. Thanks for playing!", 10, 8,
                     [(6, 60 + 40 * i, 20 + 25 * i, 4) for i in range(8)], [], 1, [])]
    out = struct.pack(">i", len(tile_data)) + tile_data + struct.pack(">b", len(records))
    return out + b"".join(struct.pack(">i", len(r)) + r for r in records)


if __name__ == "__main__":
    here = os.path.dirname(os.path.abspath(__file__))
    with open(os.path.join(here, "oj3650.dmr"), "wb") as f:
        f.write(resources())
    with open(os.path.join(here, "imglvl.dmr"), "wb") as f:
        f.write(levels())
