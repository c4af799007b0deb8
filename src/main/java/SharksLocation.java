import java.util.Random;

/**
 * The class keeps info about a swimming shark or dolphin.
 */
class SharksLocation {
    static final int DOLPHIN = 0; // dolphin
    static final int SHARK = 1; // shark
    // states
    static final int ALIVE = 0; // shark or dolphin alive
    static final int SHOOT = 1; // shark or dolphin just shot
    static final int FELT = 2; // shark or dolphin felt
    static final int REMOVED = 3; // shark or dolphin removed

    private static final int S_W = 21; // width for small image of shark
    private static final int S_H = 14; // height for small image of shark
    private static final int L_W = 30; // width for big image of shark
    private static final int L_H = 20; // height for big image of shark
    static final int SHARK_POINTS = 10; // shark is worth 10 points
    static final int DOLPHIN_POINTS = 5; // dolphin is worth 5 points

    static final int LEFT = 0; // direction left
    static final int RIGHT = 1; // direction right

    int x; // current location
    int y; // current location
    int w; // image width
    int h; // image height
    int type; // either DOLPHIN or SHARK
    int dir; // either RIGHT or LEFT
    int frame; // current frame for sharks
    int numFrames; // number of frames for a given type
    int step; // number of pixels to move on each tick
    int upDown; // vertical move per tick: -1, 0 or 1
    int state; // ALIVE, SHOOT, FELT or REMOVED
    boolean killed; // shark killed

    int lowBondary; // bottom line
    int upperBondary; // top line
    int leftBondary; // left border
    int rightBondary; // right border

    Random random = new Random(); // randomizer

    GameCanvas canvas;

    void printShark() {
        System.out.println("--- sharkLocation.printShark() ---");
        System.out.println("upDown = " + upDown);
        if (dir == LEFT)
            System.out.println("dir = LEFT");
        else
            System.out.println("dir = RIGHT");
        System.out.println("x = " + x);
        System.out.println("y = " + y);

        if (type == SHARK)
            System.out.println("type = SHARK");
        else
            System.out.println("type = DOLPHIN");
    }

    SharksLocation(GameCanvas canvas) {
        this.canvas = canvas;

        lowBondary = canvas.lowHeight;
        rightBondary = canvas.moveRight + canvas.width;
    }

    void init() {
        killed = false;
        state = ALIVE;
        frame = 0;
        // init step
        step = Math.abs(random.nextInt() % 3) + 3; // 3, 4, 5
        type = Math.abs(random.nextInt() % 6); // 0..5
        if (type != DOLPHIN) // 1..5
            type = SHARK; // we'll have five times more sharks, than dolphins
        if (type == SHARK)
            numFrames = canvas.blueShark.length;
        else
            numFrames = canvas.dolphin.length;

        dir = Math.abs(random.nextInt() % 2); // 0 or 1
        // -1 lowers y on each tick, 1 raises it, 0 keeps the level.
        upDown = Math.abs(random.nextInt() % 3) - 1; // 1 or 0 or -1

        // type must be set before getX, which picks the image by it. getY subtracts h, which holds
        // the size from the last ifOutOfBondaries call, or 0 before the first.
        x = getX(dir);
        y = getY(upDown);
    }

    /**
     * Rerolls this one's vertical move and start height against another. Each loop gives up after
     * 101 tries and keeps its last value, so separation is not guaranteed.
     */
    void randomize(SharksLocation other) {
        int count = 0;
        boolean b1 = dir == other.dir;
        boolean b2 = upDown == other.upDown;

        // if two dolphins or sharks are on same level and move in same direction they have 
        // to be changed
        if (b1) {
            while (b2) {
                upDown = Math.abs(random.nextInt() % 3) - 1;
                b2 = upDown == other.upDown;
                count++;
                if (count > 100) {
                    break;
                }
            }
        }

        // two dolphins or two sharks have to stay distantly
        int pos = 0;
        // Rerolls y until it is at least 7 px above or below the other. y is drawn for the current
        // upDown, so it stays in that band.
        while (y > other.y - 7 && y < other.y + 7) {
            y = getY(upDown);
            pos++;
            if (pos > 100) {
                break;
            }
        }
    }
    /**
     * LEFT movers start at the right edge. RIGHT movers start one frame-0 image width left of the
     * visible area, so they enter fully hidden.
     */
    int getX(int dir) {
        int x = 0;
        switch (dir) {
            case LEFT:
                x = canvas.width + canvas.moveRight;
                break;
            case RIGHT:
                if (type == DOLPHIN)
                    x = canvas.moveRight - canvas.dolphin[0].getWidth();
                else
                    x = canvas.moveRight - canvas.blueShark[0].getWidth();
                break;
        }
        return x;
    }

    /**
     * The sea runs from moveDown down to lowHeight. Moving up (-1) starts in its lower half, moving
     * down (1) in its upper half, level (0) anywhere that fits h. Example: a sea of 100, h 14 and -1
     * give moveDown + 50..85. Each divisor must be above zero, or % throws ArithmeticException.
     */
    int getY(int upDow) {
        int y = 0;
        int sea = canvas.lowHeight - canvas.moveDown;
        switch (upDow) {
            case -1:
                y = Math.abs(random.nextInt() % (sea / 2 - h)) + canvas.moveDown + sea / 2;
                break;
            case 0:
                y = Math.abs(random.nextInt() % (sea - h)) + canvas.moveDown;
                break;
            case 1:
                y = Math.abs(random.nextInt() % (sea / 2)) + canvas.moveDown;
                break;
        }
        return y;
    }

    /**
     * Also refreshes w and h from the current frame; getY and the blood position use them. Only
     * ALIVE ones can leave. Above the top it bounces by reversing upDown and reports false for
     * that tick. Otherwise it is out once fully past the side it swims toward, or below
     * lowBondary.
     */
    boolean ifOutOfBondaries() {
        boolean outOfBondaries = false;
        if (type == SHARK) {
            w = canvas.blueShark[frame].getWidth();
            h = canvas.blueShark[frame].getHeight();
        } else {
            w = canvas.dolphin[frame].getWidth();
            h = canvas.dolphin[frame].getHeight();
        }
        upperBondary = canvas.moveDown;
        leftBondary = canvas.moveRight - w;

        if (state == ALIVE) {
            if (y < upperBondary) {
                upDown = -1 * upDown;
            } else {
                switch (dir) {
                    case LEFT:
                        if (x < leftBondary || y > lowBondary) {
                            outOfBondaries = true;
                        }
                        break;
                    case RIGHT:
                        if (x > rightBondary || y > lowBondary) {
                            outOfBondaries = true;
                        }
                        break;
                }
            }
        }
        return outOfBondaries;
    }

    /**
     * The frame advances in every state. Only ALIVE moves sideways; FELT and REMOVED stay put.
     */
    void tick() {
        frame++;
        if (frame >= numFrames) {
            frame = 0;
        }

        switch (state) {
            case ALIVE:
                switch (dir) {
                    case LEFT:
                        x -= step;
                        y += upDown;
                        break;
                    case RIGHT:
                        x += step;
                        y += upDown;
                        break;
                }
                break;
            case SHOOT:
                // sink the shot shark
                if (y + 15 < lowBondary) {
                    y += 10;
                } else {
                    // reached the bottom: add blood and mark as killed
                    canvas.addBlood(x + w / 2);
                    killed = true;
                }
                break;
        }
    }
}
