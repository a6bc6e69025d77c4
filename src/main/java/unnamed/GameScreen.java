/*
 * Runs one play screen: it owns the paddle, balls, enemies, pickups and arena, steps them each
 * frame, resolves their collisions and paints them into a centred 176 by 204 area. States 1 to 5
 * drive the flow: 1 waits for a key, 2 plays, 3 shows the level end, 4 the game-over, and 5 the
 * pause menu, which stores the previous state and frame counter and later restores them. Key
 * presses steer the paddle or change state. update and checkTransitions move between states and
 * load the next level from a pack resource, while score, energy and progress are written to the
 * settings store.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends GameState
{
    /**
     * Current screen state. setState writes it after its entry work; restoreState writes it
     * directly.
     */
    public int state;
    public Vehicle paddle;
    public GameCore balls;
    public WallList eyes;
    public PowerUpSpawner powerUps;
    public SpriteLayer treasures;
    public EnemySpawner cannonShots;
    public DebrisSpawner debris;
    public EnemySpawner2 fireballs;
    public BallSpawner waterDrops;
    public BouncerLayer bats;
    public Hero hero;
    public Arena arena;
    public MusicPlayer music;
    public SettingsStore saves;
    /**
     * Set by the back key on game-over or by the pause menu's last option; the next update then
     * quits to the menu.
     */
    private boolean exitPending;
    /**
     * Set by the typed sequence, so the next update advances the level at once instead of waiting
     * out state 3.
     */
    private boolean winPending;
    /**
     * True when the game-over score beats the stored high score at index 4 of the pack; state 4
     * shows the record message only then.
     */
    private boolean newRecord;
    /**
     * Level used for saved progress: the current level on entry, and one more once that level is
     * completed.
     */
    private int levelMark;
    public Renderer tileSheet;
    public Renderer cursorSheet;
    public Renderer spriteSheet;
    public Renderer panelSheet;
    public Renderer borderSheet;
    private StringBuffer keyBuffer;
    /**
     * 4 when the device has sound effects, else 3. The 3-option menu has no sound row, and FIRE
     * shifts its indices by one.
     */
    private int optionCount;
    private int mode = 0;
    private int selection;
    private int savedTimer;
    private int savedState;
    /**
     * Contact records reused on every collision pass. Each collector writes from the index it is
     * given and returns the next free one, so the collectors of one pass share these 20 entries.
     */
    public Contact[] slots = new Contact[20];
    public int activeCount;
    /**
     * Particles that a contact finished during the current pass; finish runs on them only after
     * every contact of the pass is handled.
     */
    public Particle[] finished = new Particle[10];
    public int finishedCount;
    /**
     * A 16 by 16 grid of 10-pixel cells over the 160 by 160 play area; a true cell needs
     * repainting.
     */
    public boolean[][] dirtyZones = new boolean[16][16];
    private int score;
    private int energy;
    private int pack;
    private int level;
    private int levelCount;
    /**
     * The three panel flags make the header, score and energy repaint only when their value
     * changed or markAllDirty ran.
     */
    private boolean energyDirty;
    private boolean headerDirty;
    private boolean scoreDirty;

    public GameScreen(GameCanvas canvas)
    {
        keyBuffer = new StringBuffer();
        initFromCanvas(canvas);
        // The contact slots are built once here and reused; the number passed to each group below
        // is its capacity.
        for(int i = 0; i < 20; i++)
            slots[i] = new Contact();

        hero = new Hero(this);
        arena = new Arena(this);
        balls = new GameCore(this, 5);
        eyes = new WallList(this, 10);
        powerUps = new PowerUpSpawner(this, 16);
        treasures = new SpriteLayer(this, 24);
        cannonShots = new EnemySpawner(this, 16);
        debris = new DebrisSpawner(this, 24);
        fireballs = new EnemySpawner2(this, 10);
        waterDrops = new BallSpawner(this, 10);
        bats = new BouncerLayer(this, 2);
        paddle = new Vehicle(this);
        // A device without sound effects gets the 3-option pause menu.
        optionCount = canvas.music.hasSoundEffects() ? 4 : 3;
    }

    private void initFromCanvas(GameCanvas canvas)
    {
        gameCanvas = canvas;
        music = canvas.music;
        saves = canvas.settings;
        tileSheet = canvas.tilesImage;
        cursorSheet = canvas.transparentImage1;
        spriteSheet = canvas.transparentImage2;
        panelSheet = canvas.opaqueImage1;
        borderSheet = canvas.opaqueImage2;
    }

    /**
     * Resets every group for a new level and enters state 1. loadLevel sets level before calling
     * this, so levelMark takes the new level.
     */
    public void initialize()
    {
        hero.reset();
        arena.clear();
        balls.reset();
        eyes.reset();
        powerUps.reset();
        treasures.reset();
        cannonShots.reset();
        debris.reset();
        fireballs.reset();
        waterDrops.reset();
        bats.reset();
        paddle.reset(true);
        music.setEffectsEnabled(true);
        markAllDirty();
        winPending = false;
        exitPending = false;
        newRecord = false;
        levelMark = level;
        setState(1);
    }

    public void markAllDirty()
    {
        energyDirty = true;
        scoreDirty = true;
        headerDirty = true;
        markAllZones(dirtyZones);
    }

    /**
     * Each state runs its entry work once here: 3 saves energy, score and progress, 4 records the
     * high score, and 5 stores the state to return to.
     */
    public synchronized void setState(int newMode)
    {
        mode = newMode;
        switch(newMode)
        {
        default:
            break;

        case 1:
            music.requestTrack(1, false);
            break;

        case 3:
            // levelMark moves past the finished level before recordProgress turns it into a saved
            // resume point.
            levelMark = level + 1;
            powerUps.setActive(false);
            music.setEffectsEnabled(false);
            music.requestTrack(2, false);
            saves.setSavedEnergy(pack - 1, energy);
            saves.setSavedScore(pack - 1, score);
            recordProgress();
            // Only a completed pack enters the high score table here; a lost game does so in state
            // 4.
            if(isLastLevel())
                saves.insertHighScore(pack - 1, score);
            saves.save();
            break;

        case 4:
            paddle.clearDirection();
            // Compared before the insertion below, so the new score is not yet in the table.
            newRecord = score > saves.getHighScore(pack - 1, 4);
            saves.insertHighScore(pack - 1, score);
            saves.save();
            music.setEffectsEnabled(false);
            music.requestTrack(3, false);
            break;

        case 5:
            // saveState reads state before it is overwritten below, so the pause menu returns to
            // the previous state.
            saveState();
            break;
        }
        // Restarting the frame counter makes the 75-frame waits in checkTransitions count from
        // each state's entry.
        frameCount = 0;
        state = newMode;
    }

    /**
     * In every state but the pause menu, the world steps once: physics, collision passes, then
     * each group's cleanup. A pending win is handled before a pending exit, and either one skips
     * the state checks.
     */
    public synchronized void update()
    {
        if(state != 5)
        {
            paddle.updatePhysics();
            powerUps.updateAll();
            treasures.updateAll();
            resolveCollisions();
            arena.update();
            hero.tick();
            balls.recycleDead();
            eyes.removeDead();
            powerUps.removeDead();
            treasures.removeDead();
            cannonShots.update();
            debris.update();
            fireballs.update();
            waterDrops.update();
            bats.updateAll();
            paddle.updateState();
        }
        if(winPending)
        {
            advanceLevel();
            return;
        }
        if(exitPending)
        {
            quitToMenu();
        } else
        {
            checkTransitions();
        }
    }

    private void checkTransitions()
    {
        switch(state)
        {
        default:
            break;

        case 2:
            // A finished hero ends the level. Otherwise state 2 falls through to the energy check
            // it shares with state 1.
            if(hero.isFinished())
            {
                setState(3);
                break;
            }
            // fall through

        case 1:
            if(energy <= 0)
            {
                // Storing -1 makes a later resume start at level 1, since enterLevel adds 2.
                saves.setSavedLevel(pack - 1, -1);
                setState(4);
            }
            break;

        case 3:
            // 75 frames after entering state 3 the next level loads, or after the last level the
            // screen quits to the menu.
            if(frameCount == 75)
                advanceLevel();
            break;

        case 4:
            if(frameCount == 75)
                quitToMenu();
            break;
        }
    }

    public synchronized void render(Graphics graphics, int width, int height)
    {
        // Translations add up. On a 240 by 320 screen this shifts by (32, 58), and the second
        // shift moves 8 right and 27 down into the play area. Groups drawn later appear on top,
        // and each marks the zones it covers.
        graphics.translate((width - 176) / 2, (height - 204) / 2);
        paintHeader(graphics);
        paintScore(graphics);
        paintEnergy(graphics);
        graphics.translate(8, 27);
        hero.draw(graphics, dirtyZones);
        arena.draw(graphics, dirtyZones);
        treasures.drawAll(graphics, dirtyZones);
        bats.drawAll(graphics, dirtyZones);
        eyes.drawAll(graphics, dirtyZones);
        cannonShots.paint(graphics, dirtyZones);
        debris.paint(graphics, dirtyZones);
        fireballs.paint(graphics, dirtyZones);
        waterDrops.render(graphics, dirtyZones);
        powerUps.render(graphics, dirtyZones);
        paddle.draw(graphics, dirtyZones);
        balls.drawAll(graphics, dirtyZones);
        paintStateLayer(graphics, dirtyZones);
    }

    private void paintStateLayer(Graphics graphics, boolean[][] zs)
    {
        switch(state)
        {
        default:
            break;

        case 1:
            paintMessage(graphics, dirtyZones, 1);
            break;

        case 3:
            paintMessage(graphics, dirtyZones, isLastLevel() ? 3 : 2);
            break;

        case 4:
            if(newRecord)
                paintMessage(graphics, dirtyZones, 4);
            paintCountdown(graphics);
            break;

        case 5:
            paintPauseMenu(graphics, dirtyZones);
            break;
        }
    }

    /**
     * Called from setState(5) while state still holds the state from before the pause.
     */
    private void saveState()
    {
        savedTimer = frameCount;
        savedState = state;
        selection = 0;
        paddle.clearDirection();
    }

    /**
     * Returns to the state from before the pause without calling setState, so no entry work or
     * music request repeats, and the frame counter continues where it stopped.
     */
    private void restoreState()
    {
        frameCount = savedTimer;
        state = savedState;
    }

    /**
     * Draws a 140 by 60 box at (10, 50) with a title, one row per option 12 pixels apart, and the
     * on/off value beside each toggle. The cursor sits at y 74 plus 12 per selected row.
     */
    private void paintPauseMenu(Graphics graphics, boolean[][] zs)
    {
        String options[] = optionCount != 3 ? UiText.SOUND_PAUSE_MENU : UiText.PAUSE_MENU;
        graphics.setColor(0);
        graphics.fillRect(10, 50, 140, 60);
        graphics.setColor(0xc84848);
        graphics.drawRect(10, 50, 139, 59);
        BitmapFont font = gameCanvas.font;
        font.setFont(1);
        font.setColor(0);
        font.drawText(graphics, "- GAME PAUSED -", 80, 64, 1);
        for(int i = 0; i < optionCount; i++)
        {
            font.setColor(selection == i ? 1 : 0);
            font.drawText(graphics, options[i], 22, 80 + 12 * i, 0);
        }

        // With 3 options only music can be toggled, so its value goes on the first row. With 4,
        // sound is on the first row and music on the second.
        switch(optionCount)
        {
        case 3:
            font.setColor(selection == 0 ? 1 : 0);
            font.drawText(graphics, UiText.ON_OFF[gameCanvas.settings.isMusicOn() ? 0 : 1], 72, 80, 0);
            cursorSheet.drawRegion(graphics, 128, 57, 14, 74 + selection * 12, 5, 5);
            markZone(zs, 10, 50, 140, 60);
            break;

        default:
            font.setColor(selection == 0 ? 1 : 0);
            font.drawText(graphics, UiText.ON_OFF[gameCanvas.settings.isSoundOn() ? 0 : 1], 72, 80, 0);
            font.setColor(selection == 1 ? 1 : 0);
            font.drawText(graphics, UiText.ON_OFF[gameCanvas.settings.isMusicOn() ? 0 : 1], 72, 92, 0);
            cursorSheet.drawRegion(graphics, 128, 57, 14, 74 + selection * 12, 5, 5);
            markZone(zs, 10, 50, 140, 60);
            break;
        }

        cursorSheet.drawRegion(graphics, 128, 57, 14, 74 + selection * 12, 5, 5);
        markZone(zs, 10, 50, 140, 60);
    }

    // Moves everything up to the earliest contact, resolves it and repeats with the rest of the frame step.
    public void resolveCollisions()
    {
        // step starts at 65536 for the whole frame step; passes end once it falls to 4095 or less.
        for(int step = 65536; step > 4095;)
        {
            paddle.advance(step);
            balls.advance(step);
            eyes.advance(step);
            powerUps.advance(step);
            treasures.advance(step);
            cannonShots.advance(step);
            debris.advance(step);
            fireballs.advance(step);
            waterDrops.advance(step);
            bats.advance(step);
            // The paddle and bats move with everything else but gather no contacts of their own
            // here.
            activeCount = 0;
            activeCount = balls.collectHits(slots, activeCount);
            activeCount = eyes.collectHits(slots, activeCount);
            activeCount = powerUps.collectHits(slots, activeCount);
            activeCount = treasures.updateCollisions(slots, activeCount);
            activeCount = cannonShots.collectContacts(slots, activeCount);
            activeCount = debris.collide(slots, activeCount);
            activeCount = fireballs.collide(slots, activeCount);
            activeCount = waterDrops.collectHits(slots, activeCount);
            // Every body is later pulled back to the earliest contact's travel.
            int minTravel = Integer.MAX_VALUE;
            for(int k = 0; k < activeCount; k++)
                if(slots[k].travel < minTravel)
                    minTravel = slots[k].travel;

            // With no contact the full advance stands and the pass ends.
            if(activeCount <= 0)
                break;
            // Each body rewinds to minTravel of this pass's advance, so all of them sit at the
            // moment of the first contact.
            paddle.interpolate(minTravel);
            balls.interpolate(minTravel);
            eyes.interpolate(minTravel);
            powerUps.interpolate(minTravel);
            treasures.interpolate(minTravel);
            cannonShots.interpolate(minTravel);
            debris.interpolate(minTravel);
            fireballs.interpolate(minTravel);
            waterDrops.interpolate(minTravel);
            bats.interpolate(minTravel);
            finishedCount = 0;
            for(int k = 0; k < activeCount; k++)
            {
                Contact contact = slots[k];
                // Only contacts at exactly minTravel are handled. Later ones are dropped, because
                // the collectors rebuild the slots on the next pass.
                if(contact.travel == minTravel)
                {
                    MovingBody subject = contact.subject;
                    // A particle takes its new motion from the contact. A done particle is queued,
                    // and its finish runs after the loop.
                    if((subject instanceof Particle) && contact.update())
                    {
                        Particle particle = (Particle)subject;
                        if(particle.isDone())
                            finished[finishedCount++] = particle;
                        particle.start(contact.velX, contact.velY, contact.bouncing);
                    }
                    subject.onHit(contact);
                    // Kinds 0 and 4 also notify the other body and kind 2 notifies the hero; other
                    // kinds reach only the subject.
                    switch(contact.kind)
                    {
                    case 0:
                    case 4:
                        contact.other.onHit(contact);
                        break;

                    case 2:
                        hero.onHit(contact);
                        break;
                    }
                }
            }

            for(int k = 0; k < finishedCount; k++)
                finished[k].finish();

            // A contact at 0 travel would leave step unchanged and repeat the same pass, so the
            // loop stops there.
            if(minTravel <= 0)
                break;
            // Scales step by the part left after the contact, so the next pass covers only the
            // rest of the frame.
            step = FixedMath.multiply(step, 0x10000 - minTravel);
        }

    }

    public static void markAllZones(boolean[][] zs)
    {
        for(int row = 0; row < 16; row++)
            for(int col = 0; col < 16; col++)
                zs[row][col] = true;

    }

    /**
     * Marks every 10-pixel cell a rectangle touches, clipped to the 160 by 160 grid; a rectangle
     * wholly outside marks nothing. Example: x 25 with width 10 gives columns 25/10 = 2 to
     * (35-1)/10 = 3.
     */
    public static void markZone(boolean[][] zs, int x, int y, int width, int height)
    {
        int right = x + width;
        int bottom = y + height;
        if(x >= 160 || right <= 0 || y >= 160 || bottom <= 0)
            return;
        int minCol = x >= 0 ? x / 10 : 0;
        // Subtracting 1 keeps a rectangle that ends on a cell edge out of the next cell: x 0 with
        // width 10 marks column 0 only.
        int maxCol = right < 160 ? (right - 1) / 10 : 15;
        int minRow = y >= 0 ? y / 10 : 0;
        int maxRow = bottom < 160 ? (bottom - 1) / 10 : 15;
        for(int row = minRow; row <= maxRow; row++)
            for(int col = minCol; col <= maxCol; col++)
                zs[row][col] = true;

    }

    /**
     * resume starts two past the saved level index, so saved 0 resumes at level 2. A new game
     * stores -1, score 0 and energy 5 before loading level 1.
     */
    public void enterLevel(int packNo, boolean resume)
    {
        int startLevel;
        if(resume)
        {
            startLevel = saves.getSavedLevel(packNo - 1) + 2;
            score = saves.getSavedScore(packNo - 1);
            energy = saves.getSavedEnergy(packNo - 1);
        } else
        {
            startLevel = 1;
            score = 0;
            energy = 5;
            saves.setSavedLevel(packNo - 1, -1);
            saves.setSavedEnergy(packNo - 1, energy);
            saves.setSavedScore(packNo - 1, score);
        }
        loadLevel(packNo, startLevel);
    }

    private void quitToMenu()
    {
        music.stopTrack(false);
        gameCanvas.requestCommand(6);
    }

    private void advanceLevel()
    {
        // After the last level the screen goes back to the menu instead of loading another.
        if(isLastLevel())
            quitToMenu();
        else
            loadLevel(pack, level + 1);
    }

    /**
     * After the last level the pack is marked completed and its resume point is cleared. Otherwise
     * levelMark - 2 is saved, and enterLevel turns it back into the next level: finishing level 3
     * sets levelMark 4, saves 2, and a resume loads level 4.
     */
    private void recordProgress()
    {
        if(isLastLevel())
        {
            saves.markCompleted(pack - 1);
            saves.setSavedLevel(pack - 1, -1);
            saves.setHighestLevel(pack - 1, level);
        } else if(levelMark > 1)
        {
            saves.setSavedLevel(pack - 1, levelMark - 2);
            saves.setHighestLevel(pack - 1, levelMark);
        }
    }

    public boolean isLastLevel()
    {
        // levelCount comes from the first short of the pack file read in loadLevel.
        return level == levelCount;
    }

    /**
     * Pack file layout: a short level count, then per level a short-prefixed map, a short count of
     * 2-byte gem points, a short count of 4-byte CPU bat records, then 3 bytes of background tile
     * column, row and variant count.
     */
    private void loadLevel(int packNo, int lvl)
    {
        // pack and level are set before initialize, which copies level into levelMark.
        pack = packNo;
        level = lvl;
        initialize();
        try
        {
            // Pack 2 reads the resource /pack_2.dat.
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/pack_" + packNo + ".dat"));
            levelCount = stream.readShort();
            // skip the records of the earlier levels
            for(int i = 0; i < lvl - 1; i++)
            {
                // Each skip mirrors one read below: the map bytes, 2 bytes per gem, 4 per bat,
                // then the 3 tile bytes.
                stream.skipBytes(stream.readShort());
                stream.skipBytes(stream.readShort() * 2);
                stream.skipBytes(stream.readShort() * 4);
                stream.skipBytes(3);
            }

            byte map[] = new byte[stream.readShort()];
            stream.readFully(map);
            short gemCount = stream.readShort();
            int gemX[] = new int[gemCount];
            int gemY[] = new int[gemCount];
            for(int i = 0; i < gemCount; i++)
            {
                // readByte is signed, so each coordinate lies between -128 and 127.
                gemX[i] = stream.readByte();
                gemY[i] = stream.readByte();
            }

            short batCount = stream.readShort();
            int batColumns[] = new int[batCount];
            int batRows[] = new int[batCount];
            int batSpans[] = new int[batCount];
            int batSpeeds[] = new int[batCount];
            for(int i = 0; i < batCount; i++)
            {
                batColumns[i] = stream.readByte();
                batRows[i] = stream.readByte();
                batSpans[i] = stream.readByte();
                batSpeeds[i] = stream.readByte();
            }

            byte tileColumn = stream.readByte();
            byte tileRow = stream.readByte();
            byte tileVariants = stream.readByte();
            stream.close();
            // The map, gems and bats are all read before any group is built, and the stream is
            // closed first.
            treasures.buildFromMap(map, gemX, gemY);
            bats.initAll(batColumns, batRows, batSpans, batSpeeds);
            arena.load(map, tileColumn, tileRow, tileVariants);
            hero.setMap(map);
            System.gc();
        }
        catch(Exception ex) { }
        // These run even when an exception ends loading early, so the pack's saved score and
        // energy match the current values.
        saves.setSavedScore(packNo - 1, score);
        saves.setSavedEnergy(packNo - 1, energy);
    }

    /**
     * A zero delta changes nothing. In state 3 the score is saved at once, because that state's
     * entry save has already run.
     */
    public void addScore(int delta)
    {
        int newScore = score + delta;
        if(score != newScore)
        {
            score = newScore;
            if(state == 3)
            {
                saves.setSavedScore(pack - 1, score);
                saves.save();
            }
            scoreDirty = true;
        }
    }

    public void addEnergy(int delta)
    {
        // Energy is not clamped here; paintEnergy limits the bars it draws, and checkTransitions
        // ends the game at 0 or below.
        int newEnergy = energy + delta;
        if(energy != newEnergy)
        {
            energy = newEnergy;
            energyDirty = true;
        }
    }

    public synchronized void onPause()
    {
        // Game-over and the pause menu itself are not interrupted, so saveState never overwrites
        // the state the menu returns to.
        if(state != 4 && state != 5)
            setState(5);
    }

    public void onKeyPressed(int keyCode)
    {
        // Key codes -6 and -8 are ignored. -7 opens the pause menu, or requests the exit on
        // game-over.
        if(keyCode == -6 || keyCode == -8)
            return;
        if(keyCode == -7)
        {
            if(state == 4)
                exitPending = true;
            else
            if(state != 5)
                setState(5);
            return;
        }
        // typed cheat sequence completes the current level
        keyBuffer.append((char)keyCode);
        // Only runs of 6 keys are compared. A miss clears the buffer, and so does '#' when it does
        // not complete a match.
        if(keyBuffer.length() == 6)
        {
            if(keyBuffer.toString().equals("1379*#"))
            {
                // Sets levelMark as entering state 3 does, and winPending makes the next update
                // load the next level without the 75-frame wait.
                levelMark = level + 1;
                winPending = true;
                setState(3);
                return;
            }
            keyBuffer.delete(0, keyBuffer.length());
        }
        if(keyCode == Canvas.KEY_POUND)
            keyBuffer.delete(0, keyBuffer.length());
        // In state 1 a key starts play and then also steers below. States 2 and 3 go straight to
        // steering, the pause menu handles its own keys, and other states stop here.
        switch(state)
        {
        case 1:
            setState(2);
            break;

        case 2:
        case 3:
            break;

        case 5:
            switch(KeyMapper.getAction(gameCanvas, keyCode))
            {
            case Canvas.UP:
                // Adding optionCount - 1 moves up with wrap-around: from 0 with 4 options it gives
                // 3.
                selection = (selection + (optionCount - 1)) % optionCount;
                break;

            case Canvas.DOWN:
                selection = (selection + 1) % optionCount;
                break;

            case Canvas.FIRE:
                int option = selection;
                // The 3-option menu has no sound row, so its rows shift up by one to match the
                // 4-option numbering.
                if(optionCount == 3)
                    option++;
                switch(option)
                {
                case 0:
                    gameCanvas.music.toggleSound(false);
                    break;

                case 1:
                    gameCanvas.music.toggleSound(true);
                    break;

                case 2:
                    restoreState();
                    break;

                case 3:
                    // Restores first, so the next update steps the world in the pre-pause state
                    // and then handles the exit.
                    restoreState();
                    exitPending = true;
                    break;
                }
                break;
            }
            return;

        default:
            return;
        }
        switch(KeyMapper.getAction(gameCanvas, keyCode))
        {
        case Canvas.LEFT:
            paddle.setDirection(-1);
            break;

        case Canvas.RIGHT:
            paddle.setDirection(1);
            break;

        case Canvas.FIRE:
            paddle.setFiring(true);
            break;
        }
    }

    public void onKeyReleased(int keyCode)
    {
        // Releases take effect only in states 2 and 3, the states where presses steer.
        if(state == 2 || state == 3)
            switch(KeyMapper.getAction(gameCanvas, keyCode))
            {
            case Canvas.LEFT:
                paddle.stopIfMoving(-1);
                break;

            case Canvas.RIGHT:
                paddle.stopIfMoving(1);
                break;

            case Canvas.FIRE:
                paddle.setFiring(false);
                break;
            }
    }

    private void paintHeader(Graphics graphics)
    {
        // The level is drawn as one or two digits, then digit cell 10, then the pack number. Level
        // 5 draws 5 at x 43, cell 10 at 50 and the pack at 57; level 12 draws 1 at 43, 2 at 50,
        // cell 10 at 57 and the pack at 64.
        if(headerDirty)
        {
            headerDirty = false;
            panelSheet.drawRegion(graphics, 0, 237, 0, 0, 176, 27);
            panelSheet.drawRegion(graphics, 0, 220, 0, 187, 176, 17);
            panelSheet.drawRegion(graphics, 0, 232, 0, -8, 176, 22);
            panelSheet.drawRegion(graphics, 0, 232, 0, 204, 176, 8);
            borderSheet.drawRegion(graphics, 16, 0, 0, 20, 8, 167);
            borderSheet.drawRegion(graphics, 24, 0, 168, 20, 8, 167);
            cursorSheet.drawRegion(graphics, 118, 77, 4, 0, 36, 12);
            int digit = level;
            int offset = -7;
            if(level > 9)
            {
                digit = level / 10;
                paintDigit(graphics, digit, 43, 0);
                digit = level - digit * 10;
                offset = 0;
            }
            paintDigit(graphics, digit, 50 + offset, 0);
            paintDigit(graphics, 10, 57 + offset, 0);
            paintDigit(graphics, pack, 64 + offset, 0);
            cursorSheet.drawRegion(graphics, 135, 68, 164, 200, 11, 9);
        }
    }

    private void paintScore(Graphics graphics)
    {
        if(scoreDirty)
        {
            scoreDirty = false;
            // The backdrop is repainted first, so a shorter new score leaves no old digits behind.
            panelSheet.drawRegion(graphics, 123, 233, 123, 0, 49, 12);
            String text = String.valueOf(score);
            int length = text.length();
            // Digits are right-aligned: the last at x 165, each earlier one 7 pixels to the left.
            for(int pos = 0; pos < length; pos++)
                paintDigit(graphics, text.charAt(length - pos - 1) - '0', 165 - pos * 7, 0);

        }
    }

    private void paintEnergy(Graphics graphics)
    {
        if(energyDirty)
        {
            energyDirty = false;
            panelSheet.drawRegion(graphics, 75, 233, 75, -2, 41, 16);
            // Bars are clamped to 0 to 7 and placed 6 pixels apart from x 75: energy 3 draws them
            // at 75, 81 and 87.
            int bars = energy;
            if(energy < 0)
                bars = 0;
            else
            if(energy > 7)
                bars = 7;
            int barX = 75;
            for(int bar = 0; bar < bars; bar++)
            {
                spriteSheet.drawRegion(graphics, 176, 15, barX, -2, 5, 16);
                barX += 6;
            }

        }
    }

    private void paintCountdown(Graphics graphics)
    {
        // The band grows 2 rows per frame around y 80 until frame 11. At frame 4 it copies 8 rows
        // from source y 98 to y 76.
        int step = Math.min(frameCount, 11);
        cursorSheet.drawRegion(graphics, 0, 102 - step, 0, 80 - step, 160, step * 2);
    }

    private void paintDigit(Graphics graphics, int digit, int x, int y)
    {
        // Digit d comes from x d*7 at y 10 of the sheet, as a 7 by 12 cell.
        spriteSheet.drawRegion(graphics, digit * 7, 10, x, y, 7, 12);
    }

    private void paintMessage(Graphics graphics, boolean[][] zs, int kind)
    {
        BitmapFont font = gameCanvas.font;
        font.setFont(1);
        switch(kind)
        {
        case 1:
            font.setColor(0);
            font.drawText(graphics, "LEVEL " + level, 80, 160 - 32, 1);
            font.setColor(1);
            font.drawText(graphics, "HIT 5/OK TO START", 80, 160 - 20, 1);
            break;

        case 2:
            font.setColor(0);
            font.drawText(graphics, "LEVEL COMPLETED!", 80, 160 - 24, 1);
            break;

        case 3:
            font.setColor(1);
            font.drawText(graphics, "CONGRATULATIONS!!!", 80, 160 - 32, 1);
            font.setColor(0);
            font.drawText(graphics, "LEVEL PACK COMPLETED!", 80, 160 - 20, 1);
            break;

        case 4:
            font.setColor(0);
            font.drawText(graphics, "YOU HAVE A NEW RECORD", 80, 160 - 24, 1);
            break;
        }
        // Every message falls in the band from y 120 to 139, which marks grid rows 12 and 13.
        markZone(zs, 0, 120, 160, 20);
    }

}
