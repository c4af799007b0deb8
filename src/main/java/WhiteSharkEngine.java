import java.util.Random;

/**
 * The white shark swims across the sea; its location (x, y) is updated on each tick.
 */
class WhiteSharkEngine {
    /**
     * Unlike SharksLocation, these directions are signed, so tick can move by dir * step.
     */
    static final int LEFT = -1; // direction left (synonim)
    static final int RIGHT = 1; // direction right (synonim)

    int x; // current location
    int y; // current location
    int frame; // current frame
    int step; // number of pixels to move on each tick
    int upDown; // vertical move per tick
    int dir;

    private boolean blowFire;
    private boolean goLeft;
    boolean killed; // shark killed
    private int fireDelay;
    private int fireCounter;
    private int yCounter;

    Random random = new Random(); // randomizer

    GameCanvas canvas;

    int showCounter;
    int timesCounter; // increase it each time shark is out of boundaries
    // if it gets greater than three - lost
    int hitCounter; // increase it each time shark is hit, 20 hits - win

    /**
     * init reads canvas.whiteShark, so the images must be loaded before construction.
     */
    WhiteSharkEngine(GameCanvas canvas) {
        this.canvas = canvas;
        init();
    }

    void init() {
        frame = 0;
        y = 2 * canvas.lowHeight / 3; // begin in the lower part
        // 0 becomes LEFT (-1); 1 is already RIGHT.
        dir = Math.abs(random.nextInt() % 2); // 0 or 1
        if (dir == 0) {
            dir = LEFT;
            x = canvas.width + canvas.whiteShark[frame].getWidth() / 2; // from right
        } else
        {
            x = canvas.moveRight - canvas.whiteShark[frame].getWidth() / 2; // from left
        }
        killed = false;
        showCounter = 0;
        timesCounter = 0;
        hitCounter = 0;
    }

    int getX() {
        return x;
    }

    int getY() {
        return y;
    }

    int getFrame() {
        return frame;
    }

    int getDir() {
        return dir;
    }

    /**
     * True once x is more than half a frame width past the edge it swims toward.
     */
    private boolean outOfBondaries() {
        if (dir == LEFT && x + canvas.whiteShark[frame].getWidth() / 2 < 0 ||
            dir == RIGHT && x - canvas.whiteShark[frame].getWidth() / 2 > canvas.width) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts one hit per call while the fire square of side fSize at (fx, fy) overlaps the sprite
     * box centred on (x, y), as paint draws it. The 20th hit ends the game as won.
     */
    void check(int fx, int fy, int fSize) // fire parameters
    {
        int w = canvas.whiteShark[frame].getWidth();
        int h = canvas.whiteShark[frame].getHeight();

        if (fx > x - w / 2 - fSize && fx < x + w / 2 &&
            fy > y - h / 2 - fSize && fy < y + h / 2) {
            hitCounter++;
            if (hitCounter >= 20) {
                killed = true;
                canvas.gameWon = true;
            }
        }
    }

    void tick() {
        if (!killed) {
            frame++;
            if (frame >= canvas.whiteShark.length) {
                frame = 0;
            }

            // Speed is rerolled on every tick.
            step = Math.abs(random.nextInt() % 4) + 2; // 2..5
            x += dir * step;

            // Below lowHeight it always rises, in the lower half it rises half the time, and above
            // that it always sinks, so it hovers around the lower half.
            upDown = Math.abs(random.nextInt() % 2) + 1; // 1..2
            if (y > canvas.lowHeight) {
                upDown = -1 * upDown;
            } else if (y > canvas.lowHeight / 2 && Math.abs(random.nextInt() % 2) == 0) {
                upDown = -1 * upDown;
            }
            y += upDown;

            // The fourth exit loses the game. The first three send it back in from the side it
            // just left, at mid-height.
            if (outOfBondaries()) {
                timesCounter++;
                if (timesCounter > 3) {
                    canvas.gameLost = true;
                } else {
                    y = canvas.lowHeight / 2;
                    // turn back
                    dir = -1 * dir;
                    if (dir == LEFT) {
                        x = canvas.width + canvas.whiteShark[frame].getWidth() / 2; // from right
                    } else
                    {
                        x = canvas.moveRight - canvas.whiteShark[frame].getWidth() / 2; // from left
                    }
                }
            }

        }
    }
}
