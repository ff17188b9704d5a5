package torn.editor.common;

import javax.swing.text.Segment;

/**
 * Helper methods for segments.
 */
public class SegmentUtilities
{
    /**
     * Compares the characters of a segment with a string.
     * 
     * @param   segment     Segment to compare.
     * @param   str         String to compare.
     * @return  True when the segment holds exactly the characters of the string.
     */
    public static boolean equals(Segment segment, String str)
    {
        if(segment.count != str.length())
            return false;
        for(int i = 0; i < segment.count; i++)
            if(segment.array[segment.offset + i] != str.charAt(i))
                return false;
        return true;
    }
}
