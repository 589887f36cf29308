#!/usr/bin/env python3
"""Stand-in player for the paintball engine; a real team is an outside program.

It reads each state that the engine writes on stdin (turn line, score line, the 31
map rows, 4 own child lines, 4 opponent lines or '*') and answers one action line
per child: launch at the nearest visible opponent in range, else step to the open
neighbouring square nearest the far corner, else idle. It ends on the turn line -1
or at the end of input. Blue is sent a flipped world, so one file plays both colours.
An extra argument, such as 'tournament', is ignored.
"""
import sys

SIZE = 31
LAUNCH_RANGE_SQ = 24 * 24
TARGET = (SIZE - 1, SIZE - 1)


def dist_sq(a, b):
    return (a[0] - b[0]) ** 2 + (a[1] - b[1]) ** 2


def read_state(lines):
    if int(next(lines)) == -1:
        return None
    next(lines)  # the two scores
    grid = [next(lines).split() for _ in range(SIZE)]  # grid[x][y], '*' where unseen
    own = [next(lines).split() for _ in range(4)]
    opponents = [next(lines).split() for _ in range(4)]
    return grid, own, [o for o in opponents if o != ['*']]


def choose(grid, own, opponents):
    taken = {(int(c[0]), int(c[1])) for c in own + opponents}
    targets = [(int(o[0]), int(o[1])) for o in opponents]
    actions = []
    for x, y, posture, defending, holding, balls in own:
        pos = (int(x), int(y))
        in_range = [t for t in targets if 0 < dist_sq(pos, t) <= LAUNCH_RANGE_SQ]
        if in_range and int(balls) > 0 and posture == 'S' and defending == 'U' and holding not in 'ac':
            actions.append('launch %d %d' % min(in_range, key=lambda t: dist_sq(pos, t)))
            continue
        steps = [(pos[0] + dx, pos[1] + dy) for dx in (-1, 0, 1) for dy in (-1, 0, 1)]
        steps = [s for s in steps if 0 <= s[0] < SIZE and 0 <= s[1] < SIZE
                 and grid[s[0]][s[1]] == '.' and s not in taken]
        best = min(steps, key=lambda s: dist_sq(s, TARGET), default=None)
        if best is None or dist_sq(best, TARGET) >= dist_sq(pos, TARGET):
            actions.append('idle')
        else:
            taken.add(best)
            actions.append('move %d %d' % best)
    return actions


def main():
    lines = (line.strip() for line in iter(sys.stdin.readline, ''))
    try:
        while True:
            state = read_state(lines)
            if state is None:
                return
            print('\n'.join(choose(*state)), flush=True)
    except StopIteration:
        return


if __name__ == '__main__':
    main()
