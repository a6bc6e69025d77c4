/*
 * Describes one predicted collision during a single movement step: when it happens (travel), the
 * surface normal (dirX, dirY) and where on the face it lands. startCardinal, startBounce,
 * startPaddle and the static collectBlocks fill a Contact and report whether a hit occurs, so
 * callers can reuse a preallocated array and advance their count only on success. update() then
 * turns the stored mode and normal into a velocity change in velX and velY. resolveTie pushes back
 * one of two hits on the same axis.
 */
package unnamed;

public final class Contact implements GameConstants
{
    /**
     * 0 body against body, 1 field boundary, 2 grid block, 4 paddle; update() checks 2 to consult
     * Hero.isTargetFree.
     */
    public int        kind;
    /**
     * Selects the branch in update(); a value with no case there, such as 0, gives no response.
     */
    public int        mode;
    public MovingBody subject;
    public MovingBody other;
    public int        cellX;
    public int        cellY;
    public int        cellValue;
    /**
     * Fraction of the step at which contact starts, where 65536 is the whole step.
     */
    public int        travel;
    public int        offsetX;
    public int        offsetY;
    public int        dirX;
    public int        dirY;
    public int        velX;
    public int        velY;
    public boolean    bouncing;

    /**
     * Indexed by direction 0 to 3, these give each boundary line's origin and inward normal: 0 is
     * x = 0 facing +x, 1 is y = 0 facing +y, 2 is x = 160 px facing -x, 3 is y = 140 px facing -y.
     */
    private static final int[] PUSH_OFFSET_X =
    {
        0, 0, 10485760, 0
    };
    private static final int[] PUSH_OFFSET_Y =
    {
        0, 0, 0, 9175040
    };
    private static final int[] DIR_X =
    {
        1, 0, -1, 0
    };
    private static final int[] DIR_Y =
    {
        0, 1, 0, -1
    };

    /**
     * Tests the body against one boundary of the play area; direction must be 0 to 3.
     */
    public boolean startCardinal(MovingBody subject, int direction)
    {
        this.subject = subject;
        mode = 1;
        kind = 1;
        return clipRay(subject,
                       PUSH_OFFSET_X[direction], PUSH_OFFSET_Y[direction],
                       DIR_X[direction], DIR_Y[direction]);
    }

    /**
     * Sweeps the subject against other's own motion this step, from its previous to its current
     * position.
     */
    public boolean startBounce(MovingBody subject, MovingBody other, int mode)
    {
        this.subject = subject;
        this.other   = other;
        this.mode    = mode;
        kind         = 0;
        return sweepBox(subject, other.prevX, other.prevY,
                        other.x, other.y,
                        other.halfWidth, other.halfHeight);
    }

    public boolean startPaddle(MovingBody subject, Vehicle paddle, int mode)
    {
        this.subject = subject;
        other        = paddle;
        this.mode    = mode;
        kind         = 4;
        return sweepBox(subject, other.prevX, other.prevY,
                        other.x, other.y,
                        other.halfWidth, other.halfHeight);
    }

    public boolean clipRay(MovingBody body, int originX, int originY,
                           int stepX, int stepY)
    {
        // dot is the body's movement along the normal; zero or positive means moving parallel or
        // away, so there is no hit.
        int dot = stepX * (body.x - body.prevX) + stepY * (body.y - body.prevY);
        if (dot >= 0)
        {
            return false;
        }
        int reach = dot * -1;
        // The line is moved inward by the half size, so the body's edge rather than its centre
        // meets the boundary. Example on the left wall with halfWidth 3 px: prevX 10 px to x 2 px
        // gives reach 8 px and dist 7 px, so travel = 7/8 = 57344.
        int dist  = stepX * (body.prevX - (originX + stepX * body.halfWidth))
                  + stepY * (body.prevY - (originY + stepY * body.halfHeight));
        if (dist <= reach)
        {
            travel = FixedMath.divide(dist, reach);
            dirX   = stepX;
            dirY   = stepY;
            return true;
        }
        return false;
    }

    public boolean sweepBox(MovingBody body, int boxStartX, int boxStartY,
                            int boxEndX, int boxEndY,
                            int boxHalfWidth, int boxHalfHeight)
    {
        // Bodies that already overlap at the start of the step give no contact.
        if (Math.abs(body.prevX - boxStartX) <= body.halfWidth + boxHalfWidth
            && Math.abs(body.prevY - boxStartY) <= body.halfHeight + boxHalfHeight)
        {
            return false;
        }
        int prevX  = body.prevX;
        int prevY  = body.prevY;
        // Working relative to the box's motion keeps the box fixed at its start position, and
        // growing it by the body's half sizes reduces the body to a point.
        int relVelX = body.x - body.prevX - (boxEndX   - boxStartX);
        int relVelY = body.y - body.prevY - (boxEndY   - boxStartY);
        int minX   = boxStartX - boxHalfWidth  - body.halfWidth;
        int minY   = boxStartY - boxHalfHeight - body.halfHeight;
        int maxX   = boxStartX + boxHalfWidth  + body.halfWidth;
        int maxY   = boxStartY + boxHalfHeight + body.halfHeight;

        int tEnter = 0;
        int tExit  = 65536;
        int slab   = 0;
        int normalX = 0;
        int normalY = 0;

        // Under 25 units of relative motion the axis is treated as static, so the point must lie
        // strictly inside the range or there is no hit.
        if (Math.abs(relVelX) < 25)
        {
            if (prevX <= minX || prevX >= maxX)
            {
                return false;
            }
        }
        else
        {
            // Entry and exit fractions for this axis. A negative velocity swaps them and enters
            // through the max face, giving normal +1; otherwise the normal is -1. Example: prevX 8
            // px, minX 10 px and relVelX 4 px give an entry of 32768, half the step.
            slab = FixedMath.divide(minX - prevX, relVelX);
            int exit = FixedMath.divide(maxX - prevX, relVelX);
            if (slab > exit)
            {
                int swap = exit;
                exit = slab;
                slab = swap;
                normalX = 1;
            }
            else
            {
                normalX = -1;
            }
            // With tEnter starting at 0 and tExit at 65536, this rejects a slab that closes before
            // the step or opens after it.
            if (tEnter > exit || slab > tExit)
            {
                return false;
            }
            // A negative entry means the point was already inside this slab, so this axis is not
            // the face that is struck.
            if (slab < 0)
            {
                normalX = 0;
            }
            tEnter = Math.max(tEnter, slab);
            tExit  = Math.min(tExit, exit);
        }

        if (Math.abs(relVelY) < 25)
        {
            if (prevY <= minY || prevY >= maxY)
            {
                return false;
            }
        }
        else
        {
            slab = FixedMath.divide(minY - prevY, relVelY);
            int exit = FixedMath.divide(maxY - prevY, relVelY);
            if (slab > exit)
            {
                int swap = exit;
                exit = slab;
                slab = swap;
                normalY = 1;
            }
            else
            {
                normalY = -1;
            }
            if (tEnter > exit || slab > tExit)
            {
                return false;
            }
            if (slab < 0)
            {
                normalY = 0;
            }
        }

        if (normalX == 0 && normalY == 0)
        {
            return false;
        }

        // Here slab holds the y entry and tEnter the x entry; the later entry is the face actually
        // hit, and equal entries keep both normals as a corner hit.
        if (normalX != 0 && normalY != 0)
        {
            if (tEnter > slab)
            {
                normalY = 0;
            }
            else if (tEnter < slab)
            {
                normalX = 0;
            }
        }

        // offsetY is the y position relative to the box centre on an x-face hit. offsetX is
        // the x position on a y-face hit.
        int yOffset = 0;
        if (normalX != 0)
        {
            yOffset = body.prevY - boxStartY
                         + FixedMath.multiply(tEnter, relVelY);
        }
        int xOffset = 0;
        if (normalY != 0)
        {
            xOffset = body.prevX - boxStartX
                        + FixedMath.multiply(slab, relVelX);
        }
        // The later entry, or the only active axis's entry when the other axis was static.
        travel       = Math.max(tEnter, slab);
        dirX         = normalX;
        dirY         = normalY;
        offsetX      = xOffset;
        offsetY      = yOffset;
        return true;
    }

    /**
     * Returns whether the contact changes velocity. velX and velY are set so that adding them to
     * the subject's velocity gives the response, as in the paddle branch, where ball.velX + velX
     * equals newVelX.
     */
    public boolean update()
    {
        switch (mode)
        {
            case 1:
                if (kind == 2 && !Hero.isTargetFree(this))
                {
                    return false;
                }
                // dirX is zero on a y-face hit, so only the struck axis changes. A ball with velX
                // -3 px striking the left wall (dirX 1) gets a change of 6 px, and -3 + 6 = 3.
                velX = dirX * Math.abs(subject.velX * 2);
                velY = dirY * Math.abs(subject.velY * 2);
                bouncing = false;
                return true;

            case 2:
                // Against another body the change uses twice the subject's velocity minus the
                // other's, and bouncing is flagged.
                velX = dirX * Math.abs(subject.velX * 2 - other.velX);
                velY = dirY * Math.abs(subject.velY * 2 - other.velY);
                bouncing = true;
                return true;

            case 4:
                FollowCamera ball = (FollowCamera) subject;
                Vehicle paddle = (Vehicle)         other;
                // The stickiness runs out after stickyTimer paddle contacts.
                if (paddle.sticky)
                {
                    paddle.stickyTimer--;
                    if (paddle.stickyTimer == 0)
                    {
                        paddle.setSticky(false);
                    }
                }
                // A sticky top hit within 2.5 px inside the paddle edge parks the ball at y 148.5
                // px, makes it follow the paddle, and gives no bounce.
                if (paddle.isSticky() && dirY == -1
                    && Math.abs(offsetX) <= paddle.halfWidth - 163840)
                {
                    ball.y = 9732096;
                    ball.prevY = 9732096;
                    ball.attach(paddle, true);
                    return false;
                }
                int newVelX;
                int newVelY;
                if (dirY != 0)
                {
                    // A top or bottom hit steers the ball by where it lands. offsetX 0 gives angle
                    // 0, and the angle grows with offsetX, keeping its sign, scaled by 51471/65536
                    // against the paddle half width plus 2.5 px. The ball's speed is split by sin
                    // and cos, with y negated.
                    int angle = FixedMath.divide(
                                    FixedMath.multiply(offsetX, 51471),
                                    paddle.halfWidth + 163840);
                    newVelX = FixedMath.multiply(ball.speed, FixedMath.sin(angle));
                    newVelY = -(FixedMath.multiply(ball.speed, FixedMath.cos(angle)));
                }
                else
                {
                    int sign;
                    int edgeY;
                    // A side hit uses a fixed angle signed by dirX, and the vertical part points
                    // down when the ball is below the paddle centre and up otherwise.
                    if (offsetY > 0)
                    {
                        sign  = 1;
                        edgeY = 10616831;
                    }
                    else
                    {
                        sign  = -1;
                        edgeY = 9699329;
                    }
                    int angle = dirX * 51471;
                    newVelX = FixedMath.multiply(ball.speed, FixedMath.sin(angle));
                    newVelY = FixedMath.multiply(ball.speed, FixedMath.cos(angle)) * sign;
                    // When the paddle moves the same way as the new x velocity and faster, the
                    // ball is set to edgeY on the side of the paddle it struck.
                    if (FixedMath.multiply(paddle.velX, newVelX) > 0
                        && Math.abs(paddle.velX) > Math.abs(newVelX))
                    {
                        ball.y     = edgeY;
                        ball.prevY = edgeY;
                    }
                }
                velX = -ball.velX + newVelX;
                velY = -ball.velY + newVelY;
                bouncing = false;
                return true;
        }
        return false;
    }

    /**
     * Sweeps the body's motion against every occupied grid cell its path covers. It writes one
     * Contact per block it would strike into hits, starting at count, and returns the new count;
     * hits must have room for every block in range. The grid is 16 by 16 cells of 10 px, and mask
     * chooses which cell bits count as solid.
     */
    public static int collectBlocks(MovingBody body, int[][] grid, int mask,
                                    Contact[] hits, int count)
    {
        int minX;
        int maxX;
        if (body.prevX <= body.x)
        {
            minX = body.prevX - body.halfWidth;
            maxX = body.x     + body.halfWidth;
        }
        else
        {
            minX = body.x     - body.halfWidth;
            maxX = body.prevX + body.halfWidth;
        }
        int minY;
        int maxY;
        if (body.prevY <= body.y)
        {
            minY = body.prevY - body.halfHeight;
            maxY = body.y     + body.halfHeight;
        }
        else
        {
            minY = body.y     - body.halfHeight;
            maxY = body.prevY + body.halfHeight;
        }
        // A swept box wholly outside the 160-pixel field touches no cell.
        if (minX >= 10485760 || maxX <= 0
            || minY >= 10485760 || maxY <= 0)
        {
            return count;
        }
        // Bounds clamp to 0..15, and the low bound starts 1 px early, so a box lying exactly on a
        // cell edge includes the cell before it. Example: minX 20 px gives 19 px / 10 px = column
        // 1.
        int colLo = (minX < 0)            ? 0 : (minX - 65536) / 655360;
        int colHi = (maxX >= 10485760)    ? 15 : maxX / 655360;
        int rowLo = (minY < 0)            ? 0 : (minY - 65536) / 655360;
        int rowHi = (maxY >= 10485760)    ? 15 : maxY / 655360;

        for (int row = rowLo; row <= rowHi; row++)
        {
            for (int col = colLo; col <= colHi; col++)
            {
                int cell = grid[row][col];
                if ((cell & mask) != 0)
                {
                    // Cells of a multi-cell block point back to the block's owning cell
                    int ownerCol = col - ((cell & 0x300) >> 8);
                    int ownerRow = row - ((cell & 0x400) >> 10);
                    int ownerCell = grid[ownerRow][ownerCol];
                    // Bit 30 marks an owner already swept in this call, so a block covering
                    // several cells is tested once.
                    if ((ownerCell & 0x40000000) == 0)
                    {
                        // Size comes from the owner cell: bits 12-13 give the half width in
                        // 5-pixel units, bits 14-15 plus one give the half height in 2.5-pixel
                        // units, and bit 11 lowers the centre by 5 px. Example: an owner at column
                        // 3, row 2 with width field 2 and height field 1 gives halfW 10 px, halfH
                        // 5 px and centre (40, 25) px.
                        int halfW = ((ownerCell & 0x3000) >> 12) * 327680;
                        int halfH = (((ownerCell & 0xc000) >> 14) + 1) * 163840;
                        int shift = ((ownerCell & 0x800) >> 11) * 327680;
                        int cx = ownerCol * 655360 + halfW;
                        int cy = ownerRow * 655360 + halfH + shift;
                        Contact hit = hits[count];
                        // Blocks are stationary, so the box's start and end positions are the
                        // same.
                        if (hit.sweepBox(body, cx, cy, cx, cy, halfW, halfH))
                        {
                            count++;
                            hit.cellX = ownerCol;
                            hit.cellY = ownerRow;
                            hit.cellValue = ownerCell;
                            hit.kind      = 2;
                            hit.subject   = body;
                            hit.mode      = 1;
                        }
                    }
                    // The owner is marked even outside the scanned range; the clearing pass
                    // below clears the owner of every scanned cell.
                    grid[ownerRow][ownerCol] |= 0x40000000;
                }
            }
        }
        // Clears every mark set above, so the next call starts with no owner flagged.
        for (int row = rowLo; row <= rowHi; row++)
        {
            for (int col = colLo; col <= colHi; col++)
            {
                int cell = grid[row][col];
                grid[row - ((cell & 0x400) >> 10)][col - ((cell & 0x300) >> 8)] &= 0xbfffffff;
            }
        }
        return count;
    }

    /**
     * Acts only when the range's hits count exactly two x faces and no y faces, or the reverse,
     * and Hero.isTargetFree accepts both of the first two. The one striking farther from its
     * block's centre along the face then gets travel Integer.MAX_VALUE, above any real travel;
     * equal offsets leave both unchanged.
     */
    public static void resolveTie(int start, int end, Contact[] hits)
    {
        if (end - start <= 1)
        {
            return;
        }
        int xHits = 0;
        int yHits = 0;
        for (int i = start; i < end; i++)
        {
            Contact hit = hits[i];
            if (hit.dirX != 0) xHits++;
            if (hit.dirY != 0) yHits++;
        }
        if ((xHits != 2 || yHits != 0) && (xHits != 0 || yHits != 2))
        {
            return;
        }
        Contact first  = hits[start];
        Contact second = hits[start + 1];
        if (!Hero.isTargetFree(first)
            || !Hero.isTargetFree(second))
        {
            return;
        }
        int absA = Math.abs((yHits == 0) ? first.offsetY : first.offsetX);
        int absB = Math.abs((yHits == 0) ? second.offsetY : second.offsetX);
        if (absA > absB)
        {
            first.travel = Integer.MAX_VALUE;
        }
        else if (absA < absB)
        {
            second.travel = Integer.MAX_VALUE;
        }
    }
}
