package torn.editor.common;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Segment;

/**
 * Pool of segments, so that text reads need not create a new segment each time.
 * Every segment taken with getSegment() is given back with releaseSegment(Segment).
 */
public class SegmentCache
{
    /**
     * Segments released and not yet handed out again.
     */
    private static final List<Segment> freeSegments = new ArrayList<Segment>();

    /**
     * Returns a segment released earlier, or a new one if there is none.
     * 
     * @return  Segment that the caller owns until it releases it.
     */
    public static synchronized Segment getSegment()
    {
        return freeSegments.isEmpty() ? new Segment()
               : freeSegments.remove(freeSegments.size() - 1);
    }

    /**
     * Takes back a segment. The segment drops its array, so that the next caller does not see
     * the text it was pointed at.
     * 
     * @param   segment     Segment taken with getSegment().
     */
    public static synchronized void releaseSegment(Segment segment)
    {
        segment.array = null;
        segment.offset = 0;
        segment.count = 0;
        freeSegments.add(segment);
    }
}
