/*
 * Turns a lock-pattern cell sequence into a compact string and back, one byte per cell, so a
 * pattern can be stored and later rebuilt as the same list of cells.
 */
package app.common;

import com.aldator.timiclient.ui.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PatternCodec {
    static {
        new AtomicBoolean(false);
    }

    // Each cell is stored as one byte: row * 3 + column
    public static String encode(List<LockPatternView.Cell> list){
        // A null list encodes to "", which decode turns back into an empty list.
        if(list==null) return "";
        int n=list.size();
        byte [] codes=new byte[n];
        for(int i=0;i<n;i++){
            LockPatternView.Cell cell=list.get(i);
            // For example, row 2 and column 1 give 7. A 3x3 grid keeps values from 0 to 8, which
            // survive the String round trip under Android's default UTF-8 charset.
            codes[i]=(byte)(cell.getColumn()+cell.getRow()*3);
        }
        return new String(codes);
    }

    public static List<LockPatternView.Cell> decode(String code){
        List<LockPatternView.Cell> list=new ArrayList<>();
        byte[] bytes=code.getBytes();
        for(int i=0,n=bytes.length;i<n;i++){
            // Division and remainder by 3 undo the encoding, so 7 gives row 2 and column 1; a null
            // code throws NullPointerException.
            list.add(LockPatternView.Cell.of(bytes[i]/3,bytes[i]%3));
        }
        return list;
    }
}
