/*
 * Animates and moves a sprite that is either the player (type 0) or another runner (any other
 * type), advanced one tick at a time by update with the current key bitmask. A state number picks
 * the branch update runs: idle, moving or jumping, rolling, falling, the hit sequence, and diving
 * or gliding, while step, settle and startDive carry out the moves and frame changes. Every
 * collision check uses four static parallel arrays of platform rectangles shared by all instances,
 * so initPlatforms must run before update, step, settle or reset read them. hit switches to state
 * 5, after which update returns true once the hit frames and a blink have finished.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

class Runner extends Sprite {

    boolean hit;
    int timer = 50;
    int state; // 0 idle, 1 moving, 2 rolling, 4 falling, 5 death sequence, 6 diving
    /**
     * Static, so shared by every Runner: a player hit zeroes both, a glide sets jumpCounter to 1,
     * and a glide landing or the end of a player dive clears it.
     */
    static int frameCounter, jumpCounter;
    boolean facingRight, jumping;
    public boolean sliding;
    private boolean glide;
    /**
     * Static and shared across instances; while true, a player dive in state 6 keeps advancing its
     * frames, and a glide landing, a finished dive or a player hit clear it.
     */
    static boolean slideDone;
    private int count = 0;
    /**
     * Upward pixels per jump tick; step only reads the first half, diffY.length / 2 = 5 entries,
     * so a jump rises 18 + 16 + 16 + 12 + 12 = 74 px before falling starts.
     */
    private int[] diffY = {18, 16, 16, 12, 12, 10, 7, 5, 3, 1};
    private int jump = 0;
    /**
     * Horizontal pixels per tick indexed by currSpeed; walking raises the index by one per tick,
     * so a held key gives 2, 4, 7 and then 11 px.
     */
    private int[] speedX = {0, 2, 4, 7, 11};
    private int currSpeed = 0;
    /**
     * Frame index sequences; setSequenceType may replace these arrays, or change land and roll
     * entries in place, depending on type.
     */
    private int[] idle = {0};
    /**
     * The hit sequence: hit() replaces it for positive types and update() plays it to the last
     * frame in state 5.
     */
    private int[] hitFrames = {8, 8, 9, 9, 9, 10, 10, 10, 10};
    private int[] walk = {0, 0, 1, 1, 2, 2, 2};
    private int[] roll = {4};
    private int[] land = {7};
    private int[] jumpFrames = {3, 4, 5, 6, 7};
    private int[] death = {6, 7};
    /**
     * Frame size from the constructor; findCollidingPlatform and overlaps measure with these
     * values, not with any collision rectangle that setSequenceType defines.
     */
    int type, width, height;
    /**
     * Per-type values set by setSequenceType, such as speed 6 and spacing 8 for type 5; a positive
     * type the switch does not list keeps speed 4.
     */
    int speed, spacing;
    public boolean isPlayer;
    /**
     * Set by startDive when the player presses FIRE outside the falling state.
     */
    boolean flagged;
    /**
     * Platform rectangles as parallel arrays, where index i of all four describes one platform.
     * They are static, so the last initPlatforms call on any Runner sets them for all, and they
     * are null until that call.
     */
    private static int[] platformsX;
    private static int[] platformsY;
    private static int[] platformsWt;
    private static int[] platformsHt;
    /**
     * Counts hide and show toggles after the hit sequence reaches its last frame; update resets it
     * whenever the frame still advances.
     */
    private int blinkCount;


    /**
     * Sprite cuts the image into width by height frames; isPlayer ends up true only for type 0.
     */
    Runner(Image sprite, int width, int height, int type) {
        super(sprite, width, height);
        this.type = type;
        this.width = width;
        this.height = height;

        facingRight = true;
        sliding = false;
        // Must come before setFrameSequence(idle) below, since several types replace idle with
        // their own sequence.
        setSequenceType();
        state = 0;
        setFrameSequence(idle);

        if (type != 0) {
            isPlayer = false;
        } else {
            isPlayer = true;
        }
    }

    /**
     * Applies per-type frames, speeds and collision boxes. Positive types overwrite land and roll
     * entries in place, which touches only this instance's arrays because the field initializers
     * build new ones per object, and then replace walk and idle by type. Negative types change
     * idle and sometimes walk and land, and type 0 only gets a collision rectangle.
     */
    private void setSequenceType() {
        if (type > 0) {

            // over ride basic chars frames
            land[0] = 0;
            roll[0] = 1;


            // Default for positive types the switch below does not list, since it has no default
            // branch.
            speed = 4;

            switch (type) {

                case 1:
                    speed = 2;
                    spacing = 50;
                    walk = new int[]{0, 0, 1, 1, 2, 2, 3, 3};
                    break;
                case 2:
                    speed = 2;
                    spacing = 25;
                    walk = new int[]{0, 0};
                    idle = new int[]{0, 1};
                    // Collision rectangles affect Sprite's own collision tests; the platform and
                    // overlap checks in this class ignore them.
                    defineCollisionRectangle(25, 0, width - 10, height);
                    break;
                case 3:

                    // Type 3 comes in two frame widths, and 80 selects the slower, wider variant
                    // with a different collision box.
                    if (width == 80) {
                        speed = 2;
                        spacing = 50;
                        walk = new int[]{0, 0, 1, 1, 2, 2, 3, 3};
                        defineCollisionRectangle(20, 0, width - 20, height);
                    } else {
                        speed = 3;
                        spacing = 20;
                        walk = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
                        defineCollisionRectangle(5, 0, width - 20, height);
                    }
                    idle = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2};

                    break;
                case 4:
                    speed = 4;
                    spacing = 10;
                    walk = new int[]{0, 0, 1, 1, 2, 2, 3, 3};
                    break;
                case 5:
                    speed = 6;
                    spacing = 8;
                    walk = new int[]{0, 0, 1, 1, 2, 2, 3, 3};
                    idle = new int[]{4, 4, 4, 4};
                    break;
                case 6:
                    speed = 8;
                    spacing = 8;
                    walk = new int[]{0, 0, 1, 1, 2, 2, 3, 3};
                    idle = new int[]{4, 4, 4, 4};
                    break;
            }
        } else if (type < 0) {
            // Type -10 only gets a four-frame idle; every other negative type also changes land
            // and walk.
            if (type == -10) {
                idle = new int[]{0, 1, 2, 3};
            } else {
                land[0] = 0;
                idle = new int[]{3, 3, 3, 4, 4};
                walk = new int[]{5, 6, 7, 8, 9};
            }
        }
        else {
            defineCollisionRectangle(35, 0, width, height);
        }
    }

    /**
     * Builds three platforms: a left wall at x 0 that is 16 wide and 900 tall, a right wall at
     * GameScreen.scrollLimit, and a 16 px floor from x 16 spanning scrollLimit. Levels 1 to 4 put
     * the floor top 16 px above the screen bottom, and any other level raises it to 32 px. The
     * call also makes the sprite visible.
     */
    void initPlatforms(int level) {
        switch (level) {
            case 1:
            case 2:
            case 3:
            case 4:
                platformsX = new int[]{0, GameScreen.scrollLimit, 16};
                platformsY = new int[]{0, 0, GameScreen.screenHeight - 16};
                platformsWt = new int[]{16, 16, GameScreen.scrollLimit};
                platformsHt = new int[]{900, GameScreen.screenHeight, 16};
                break;
            default: // terrains with a higher ground
                platformsX = new int[]{0, GameScreen.scrollLimit, 16};
                platformsY = new int[]{0, 0, GameScreen.screenHeight - 32};
                platformsWt = new int[]{16, 16, GameScreen.scrollLimit};
                platformsHt = new int[]{900, GameScreen.screenHeight, 16};
        }//switch

        setVisible(true);
    }


    /**
     * Returns the index of a platform overlapping the middle half of the sprite's width over its
     * full height, or -1 if none. For width 40 at x 100 the tested slice runs from 110 to 130, so
     * the outer quarters can hang past a wall or ledge.
     */
    int findCollidingPlatform() {

        int sliceLeft = getX() + width / 4;
        int sliceWidth = (width / 2); // keep only the middle half of the width
        int sliceRight = sliceLeft + sliceWidth;

        int top = getY();
        int bottom = top + height;

        // Scanning from the last index means the floor, index 2, is reported before a wall when
        // both overlap.
        for (int i = platformsX.length - 1; i >= 0; i--) {

            int platformLeft = platformsX[i];
            int platformTop = platformsY[i];
            int platformRight = platformsX[i] + platformsWt[i];
            int platformBottom = platformsY[i] + platformsHt[i];

            // Strict comparisons mean touching edges do not count; a sprite whose bottom equals a
            // platform top is not colliding, which is why landing code sets y to the platform top
            // minus height.
            if (platformLeft < sliceRight && platformTop < bottom && platformRight > sliceLeft && platformBottom > top) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns to idle facing right; positive types are also shown again, pushed ahead on x by a
     * type-dependent distance, and lifted onto a platform top if the new spot overlaps one.
     */
    void reset(int interval) {
        timer = 50;
        if (!facingRight) {
            setTransform(Sprite.TRANS_NONE);
            facingRight = true;
        }

        state = 0;
        setFrameSequence(idle);

        if (type > 0) {
            setVisible(true); // revert back to normal, eg. after flagged/ hit
            switch (type) {
                case 1:
                case 2:
                    // Farther positions get different gaps: at x 2000 the second branch adds 350
                    // to give 2350, while at x 1000 the last branch adds 360.
                    if (getX() > 2300) {
                        setPosition((getX()) + 480, getY());

                    } else if (getX() > 1900) {
                        System.out.println("crossed 2000m");
                        setPosition((getX()) + 350, getY());
                    } else if (getX() > 1500) {
                        setPosition((getX()) + 330, getY());
                    } else
                        setPosition((getX()) + 360, getY());
                    break;
                case 3:
                    if (width == 80) {
                        setPosition((getX()) + 700, getY());
                    } else {
                        setPosition((getX()) + 1600, getY());
                    }
                    break;
                case 4:
                    setPosition((getX()) + 450, getY());
                    break;
                case 5:
                    setPosition((getX()) + 450, getY());
                    break;
                case 6:
                    setPosition((getX()) + 500, getY());
                    break;
            }//sw

            // Only overlapping sprites are moved; one above every platform keeps its y.
            int platformId = findCollidingPlatform();
            if (platformId >= 0) {

                setPosition(getX(), platformsY[platformId] - height);
            }
        }
    }

    /**
     * Non-player types enter state 5 with a short type-specific hit sequence and a sound; the
     * player instead plays the default hitFrames and has its shared counters and flags cleared.
     */
    void hit(boolean hitUp) {
        if (type > 0) {
            state = 5;
            try {
                if (GameScreen.volume > 0) {
                    // Skips start when the sound is already playing; a MediaException is only
                    // printed, so the hit still proceeds silently.
                    if (GameScreen.musicPlayers[2].getState() != Player.STARTED) {
                        GameScreen.musicPlayers[2].start();
                    }
                }
            } catch (MediaException e) {
                e.printStackTrace();
            }

            switch (type) {
                case 1:
                    hitFrames = new int[]{6, 6, 7};
                    setFrameSequence(hitFrames);
                    break;
                case 2:
                    hitFrames = new int[]{7, 7, 8};
                    setFrameSequence(hitFrames);
                    break;
                case 3:
                case 6:
                    // Width 40 selects the smaller sprite's frames; any other width uses 8, 8, 9.
                    if (width == 40) {
                        hitFrames = new int[]{6, 6, 7};
                        setFrameSequence(hitFrames);
                    } else {
                        hitFrames = new int[]{8, 8, 9};
                        setFrameSequence(hitFrames);
                    }
                    break;
                case 4:
                    hitFrames = new int[]{7, 7, 8};
                    setFrameSequence(hitFrames);
                    break;
                case 5:
                    hitFrames = new int[]{8, 8, 9};
                    setFrameSequence(hitFrames);
                    break;
            }
        }

        else {
            // A jumping or falling player is first placed with its top 130 px above the screen
            // bottom before the hit sequence plays.
            if (jumping || state == 4) {
                setPosition(getX(), GameScreen.screenHeight - 130);
            }
            state = 5;
            setFrameSequence(hitFrames);
            timer = 0;
            frameCounter = 0;
            jumpCounter = 0;
            slideDone = false;
            hit = false;
        }
    }

    /**
     * Maps the key bitmask to a code by priority: FIRE gives 6 whatever else is held, UP gives 4
     * with LEFT, 5 with RIGHT and 2 alone, then LEFT gives 0, RIGHT 1, DOWN 3, and no key -1. LEFT
     * plus RIGHT yields 0 because LEFT is tested first.
     */
    private int dir(int keyState) {
        if ((keyState & GameCanvas.FIRE_PRESSED) != 0) {
            return 6;
        }


        if ((keyState & GameCanvas.UP_PRESSED) != 0) {
            if (((keyState & GameCanvas.LEFT_PRESSED) != 0)) {

                return 4;
            } else if ((keyState & GameCanvas.RIGHT_PRESSED) != 0) {
                return 5;
            }
            return 2;

        }

        if ((keyState & GameCanvas.LEFT_PRESSED) != 0) {

            return 0;
        }

        if ((keyState & GameCanvas.RIGHT_PRESSED) != 0) {

            return 1;
        }
        if ((keyState & GameCanvas.DOWN_PRESSED) != 0) {

            return 3;
        }
        return -1;

    }

    /**
     * Used after a turn: resets the transform and shifts the sprite 1 px at a time in its facing
     * direction until no platform overlaps its middle slice, so a turn next to a wall does not
     * leave it embedded.
     */
    void settle() {
        if (facingRight) {
            setTransform(TRANS_NONE);
            while (findCollidingPlatform() >= 0) {
                move(1, 0);
            }
        } else {
            setTransform(TRANS_NONE);
            while (findCollidingPlatform() >= 0) {
                move(-1, 0);
            }
        }
    }


    /**
     * Moves horizontally by speedX[currSpeed], undoing the move if it enters a platform, then
     * handles the vertical part: a jump rises, otherwise the sprite is lifted onto a platform it
     * overlaps or sinks 1 px. A change of direction first resets speed to 0 and calls settle, so
     * that tick moves 0 px sideways.
     */
    private void step(boolean toRight) {
        if (toRight != facingRight) {
            facingRight = toRight;
            currSpeed = 0;
            settle();
        }
        if (toRight) {
            move(speedX[currSpeed], 0);
            if (findCollidingPlatform() >= 0) {
                move(-speedX[currSpeed], 0);
            }
        } else {
            // Type 1 at the left edge first runs a whole update as if RIGHT were held, then still
            // makes this left move.
            if (type == 1 && getX() <= 10) {
                update(GameCanvas.RIGHT_PRESSED);
            }
            move(-speedX[currSpeed], 0);
            if (findCollidingPlatform() >= 0) {
                move(speedX[currSpeed], 0);
            }
        }
        if (jumping) {
            // A head hit snaps the sprite's top to the platform's bottom and switches to falling;
            // after 5 rising ticks it falls anyway.
            if (jump < diffY.length / 2) {
                move(0, -diffY[jump]);
                int platformId = findCollidingPlatform();
                if (platformId >= 0) {
                    setPosition(getX(), platformsY[platformId] + platformsHt[platformId]);
                    jumping = false;
                    jump = 0;
                    count = 0;
                    state = 4;
                    setFrameSequence(land);
                } else jump++;

            } else {
                jumping = false;
                jump = 0;
                count = 0;
                state = 4;
                setFrameSequence(land);
            }
        } else {
            int platformId = findCollidingPlatform();
            if (platformId >= 0) {
                setPosition(getX(), platformsY[platformId] - height);
            } else {
                // With nothing to snap onto, the sprite sinks 1 px per tick and backs off if that
                // would enter a platform.
                move(0, 1);
                if (findCollidingPlatform() >= 0) {
                    move(0, -1);
                }
            }
        }
    }


    /**
     * Advances one tick with the raw key bitmask and returns true only once state 5 has played its
     * frames and blinked; every other path returns false.
     */
    boolean update(int pressed) {
        int key;
        if (state == 5) { // death seq while playing, keys locked
            // Plays hitFrames to its last frame, then hides and shows the sprite once before
            // reporting the end.
            if (getFrame() < (hitFrames.length - 1)) {

                nextFrame();
                blinkCount = 0;
            } else if (blinkCount < 2) {
                if (blinkCount % 2 == 0) {
                    setVisible(false);
                } else setVisible(true);
                blinkCount++;
            } else {
                return true;
            }
            return false;
        }

        key = dir(pressed);
        if (state == 6) { // while diving ignore keys
            // descend until on floor
            if (glide) {
                // Descent accelerates by 2 px per tick, 2, 4, 6 and so on, so three ticks cover 12
                // px before a platform stops it.
                count += 2; // descend speed
                move(0, count);
                int platformId = findCollidingPlatform();

                if (platformId >= 0) {
                    // Landing from a glide lines the bottom up with the platform top and clears
                    // the glide along with the shared dive flags.
                    setPosition(getX(), platformsY[platformId] - height);
                    count = 0;
                    currSpeed = 0;
                    state = 0;
                    setFrameSequence(idle);
                    glide = false;
                    slideDone = false;
                    jumpCounter = 0;
                }
            } else if (type == 0) { // basic player
                if (key <= 6 || slideDone) {
                    // nextFrame wraps to 0 after the last entry, so frame 0 marks the end of the
                    // dive sequence and returns the player to idle.
                    nextFrame();
                    if (getFrame() == 0) {
                        state = 0;
                        setFrameSequence(idle);
                        {
                            slideDone = false;
                            jumpCounter = 0;
                        }

                    }
                } else {
                    startDive(key);
                }
            } else // other sprites
            {
                // Other types likewise leave the dive when their sequence wraps back to frame 0.
                nextFrame();
                if (getFrame() == 0) {
                    state = 0;
                    setFrameSequence(idle);

                }

            }

        }

        else if (jumping || key < 6) {
            // Reached while jumping or for any code but FIRE, including -1 for no key; FIRE while
            // not jumping goes to the last branch instead.
            switch (state) {
                case 0:
                    switch (key) {
                        case 0:
                            if (facingRight) {
                                facingRight = false;
                                currSpeed = 0;
                                settle();

                            }
                            state = 1;
                            setFrameSequence(walk);

                            break;
                        case 1:
                            if (!facingRight) {
                                facingRight = true;
                                currSpeed = 0;
                                settle();
                            }
                            state = 1;
                            setFrameSequence(walk);
                            break;
                        // DOWN from idle starts a roll and marks the sprite as sliding.
                        case 3:
                            state = 2;
                            sliding = true;
                            setFrameSequence(roll);
                            break;
                        case 5:
                        case 2:
                        case 4:
                            // A diagonal jump first turns toward its side; the jump itself runs
                            // through step in state 1 on the following ticks.
                            if (!jumping) {
                                if (key == 4) {
                                    if (facingRight) {
                                        facingRight = false;
                                        currSpeed = 5;
                                        settle();
                                    }
                                } else if (key == 5) {
                                    if (!facingRight) {
                                        facingRight = true;
                                        currSpeed = 5;
                                        settle();
                                    }
                                }

                                state = 1;
                                jumping = true;
                                setFrameSequence(jumpFrames);
                            }
                            break;
                        default:
                            // Any other code, such as -1 for no key, keeps the idle frames
                            // cycling.
                            nextFrame();

                    }
                    break;
                case 1:
                    switch (key) {
                        // No break: after starting a jump, control falls into the RIGHT case so
                        // the same tick already moves.
                        case 5:
                            if (!jumping) {
                                jumping = true;
                                setFrameSequence(jumpFrames);
                            }
                        case 1:
                            if (jumping) {
                                // In the air speed only drops while above index 4, and step uses
                                // the facing direction, so holding the opposite key does not turn
                                // a jump.
                                if (currSpeed > 4) {
                                    currSpeed--;
                                }
                                sliding = false;
                                step(facingRight);
                            } else {
                                // Ground acceleration stops at the last speedX index, so walking
                                // never reads past the table.
                                currSpeed++;
                                if (currSpeed >= speedX.length) {
                                    currSpeed = speedX.length - 1;
                                }
                                sliding = false;
                                step(true);
                                nextFrame();

                            }
                            break;
                        // Also falls through, into the LEFT case, just as 5 does into 1.
                        case 4:
                            if (!jumping) {
                                jumping = true;
                                setFrameSequence(jumpFrames);
                            }

                        case 0:
                            if (jumping) {
                                if (currSpeed > 4) {
                                    currSpeed--;
                                }
                                sliding = false;
                                step(facingRight);

                            } else {
                                currSpeed++;
                                if (currSpeed >= speedX.length) {
                                    currSpeed = speedX.length - 1;
                                }
                                // When facing right, step(false) turns and sets currSpeed back to
                                // 0, discarding the increment above.
                                step(false);
                                sliding = false;
                                nextFrame();
                            }
                            break;
                        // UP while moving starts a jump without moving this tick; later ticks in
                        // the air move through step.
                        case 2:
                            if (!jumping) {
                                jumping = true;
                                sliding = false;
                                setFrameSequence(jumpFrames);
                            } else {
                                if (currSpeed > 4) {
                                    currSpeed--;
                                }
                                step(facingRight);
                            }
                            break;
                        case 3:
                            if (!jumping) {
                                state = 2;
                                sliding = true;
                                setFrameSequence(roll);
                            }
                            break;
                        // With no direction key, speed falls by one index per tick while the
                        // sprite keeps moving; at 0 a grounded sprite goes idle, while one in the
                        // air keeps stepping so the jump finishes.
                        default:

                            if (currSpeed > 0) {
                                currSpeed--;
                                step(facingRight);
                                nextFrame();
                            } else {
                                if(jumping)step(facingRight);
                                else
                                {state = 0;
                                setFrameSequence(idle);}
                            }

                    }
                    break;
                // Rolling moves nothing by itself; left or right either turns, staying in the roll
                // for that tick, or starts walking, and any UP combination stops the roll.
                case 2:
                    switch (key) {
                        case 1:
                        case 0:
                            if (key == 1) {
                                if (!facingRight) {
                                    facingRight = true;
                                    currSpeed = 0;
                                    settle();
                                    // This break leaves the key switch, so a turn costs one tick
                                    // before walking begins.
                                    break;
                                }
                            } else {
                                if (facingRight) {
                                    facingRight = false;
                                    currSpeed = 0;
                                    settle();
                                    break;
                                }
                            }
                            state = 1;
                            setFrameSequence(walk);
                            break;
                        case 5:
                        case 4:
                        case 2:
                            state = 0;
                            setFrameSequence(idle);
                    }

                    break;
                // The drop grows by 2 px per tick from count, which jumps reset to 0, so four
                // ticks fall 2 + 4 + 6 + 8 = 20 px. Sideways drift at the current speed stops, and
                // speed becomes 0, on touching a wall.
                case 4:

                    count += 2;
                    if (currSpeed > 0) {
                        move((facingRight) ? speedX[currSpeed] : -speedX[currSpeed], 0);
                        if (findCollidingPlatform() >= 0) {
                            move((facingRight) ? -speedX[currSpeed] : speedX[currSpeed], 0);
                            currSpeed = 0;
                        }
                    }
                    move(0, count);
                    int platformId = findCollidingPlatform();
                    if (platformId >= 0) {
                        // Landing puts the bottom on the platform top and returns to idle.
                        setPosition(getX(), platformsY[platformId] - height);

                        count = 0;
                        currSpeed = 0;
                        state = 0;
                        setFrameSequence(idle);
                        setPosition(getX(), platformsY[platformId] - height);
                        break;
                    }
                    break;
                case 5:
                    if (getFrame() < (hitFrames.length - 1)) {
                        nextFrame();
                    }
                    break;

            }
        } else {
            // Only FIRE while not jumping reaches here.
            if (state == 4) {
                // fire while falling starts a glide for the player
                if (type == 0) {
                    glide = true;
                    jumpCounter = 1;
                    setFrameSequence(new int[]{7});
                    state = 6;
                }
            } else if (state != 6) {
                // FIRE in any other state except an ongoing dive starts one.
                startDive(key);
            }
        }


        return false;
    }

    /**
     * Chooses the dive frames and enters state 6. Positive types get a type- and width-specific
     * sequence; the player only changes frames for FIRE, which also sets flagged and shows the
     * death frames, and otherwise keeps its current sequence.
     */
    private void startDive(int key) {

        if (type > 0) {
            switch (type) {
                case 1:
                    setFrameSequence(new int[]{4, 4, 5, 5, 5});
                    break;
                case 2:
                    if (width == 40) {
                        setFrameSequence(new int[]{4, 4, 5, 5, 5});
                    } else {
                        setFrameSequence(new int[]{4, 4, 5, 5, 5, 6, 6, 6, 6});
                    }
                    break;
                case 3:
                    if (width == 40) {
                        setFrameSequence(new int[]{4, 4, 5, 5, 5});
                    } else {
                        setFrameSequence(new int[]{4, 4, 5, 5, 5, 6, 6, 6, 6});
                    }
                    break;
                case 4:
                    setFrameSequence(new int[]{4, 4, 5, 5, 5, 6, 6, 6, 6});
                    break;
                case 5:
                    setFrameSequence(new int[]{6, 6, 7, 7, 7, 7});
                    break;
                case 6:
                    setFrameSequence(new int[]{6, 6, 7, 7, 7, 7});
                    break;
            }
        } else
            switch (key) {
                case 6:
                    flagged = true;
                    setFrameSequence(death);
                    break;
                default:
                    break;
            }

        // State 6 is set in every case, so update's dive branch then plays the sequence until it
        // wraps to frame 0.
        state = 6;
    }


    /**
     * Tests the rectangle from left, top to right, bottom against the full frame, not the
     * collision box.
     */
    boolean overlaps(int left, int top, int right, int bottom) {
        int xx = getX();
        int xw = xx + (this.width);
        int xy = getY();
        int xh = xy + (this.height);

        // Strict comparisons: a sprite at x 100 with width 40 spans up to 140, so a rectangle
        // whose left is 140 does not overlap.
        return xx < right && xy < bottom && xw > left && xh > top;
    }


}//class
