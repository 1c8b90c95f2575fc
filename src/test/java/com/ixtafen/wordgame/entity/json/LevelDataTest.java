/*
 * Checks the bundled level data and WordAction's serialization. For every level it builds a
 * WordAction the way the game does, then checks each word. A word must appear only once in the
 * level, must take each of its letters from the wheel no more than once, must carry an H or V
 * orientation with an optional B, and must fit inside the grid. Any cell it shares with another
 * word must hold the same letter. The second test writes a WordAction with Java serialization and
 * reads it back through AppUtils.deserialize.
 */
package com.ixtafen.wordgame.entity.json;

import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.util.AppUtils;
import com.ixtafen.wordgame.util.RawResourceReader;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** R.raw.base, read as GameActivity.run reads it: every level can be finished. */
public class LevelDataTest extends AppTestCase {

    @Test
    public void everyLevelCanBeFinished() {
        // deserialize returns null if reading fails, and the cast then lets levels.size() throw,
        // which fails the test.
        List<?> levels = (List<?>) AppUtils.deserialize(RawResourceReader.readRawResource(App.getInstance(), R.raw.base));
        // The level count is fixed here, so adding or dropping levels means updating this number.
        assertEquals(2394, levels.size());
        for (int i = 0; i < levels.size(); i++) {
            Level l = (Level) levels.get(i);
            // as DrawingIntroGameView.setLevel: grid = new GridRect[column][row]
            WordAction action = new WordAction(l.getColor(), l.getCharacters(), l.getRow(), l.getColumn(), l.getWords());
            // Each cell holds the letter placed there by an earlier word, or null while no word
            // has reached it.
            String[][] grid = new String[action.getColumn()][action.getRow()];
            Set<String> words = new HashSet<>();
            for (WordAction.WordItem item : action.getWords()) {
                String word = item.getWord(), at = "level " + i + " " + word;
                // Set.add returns false for a word that already appeared earlier in the same
                // level.
                assertTrue(at + " repeats", words.add(word));
                // The wheel is rebuilt for each word. Deleting every matched letter means a word
                // with two E's needs two E's on the wheel.
                StringBuilder wheel = new StringBuilder();
                for (CharSequence letter : action.getCharcters()) wheel.append(letter);
                for (char c : word.toCharArray()) {
                    int k = wheel.indexOf(String.valueOf(c));
                    assertTrue(at + " not on the wheel " + l.getCharacters(), k >= 0);
                    wheel.deleteCharAt(k); // each wheel letter once
                }
                boolean down = item.getOri().startsWith("V");
                assertTrue(at + " ori", item.getOri().matches("[HV]B?"));
                for (int n = 0; n < word.length(); n++) {
                    // V runs grid[row + n][column], H runs grid[row][column + n]
                    int p = item.getRowItem() + (down ? n : 0), q = item.getColumnItem() + (down ? 0 : n);
                    // grid.length is the column count and grid[0].length is the row count, the
                    // bounds of the array built above.
                    assertTrue(at + " outside the grid", p >= 0 && q >= 0 && p < grid.length && q < grid[0].length);
                    String letter = word.substring(n, n + 1);
                    // A cell shared by two words must carry the same letter from both.
                    assertTrue(at + " crosses " + grid[p][q], grid[p][q] == null || grid[p][q].equals(letter));
                    grid[p][q] = letter;
                }
            }
        }
    }

    @Test
    public void wordActionSerializesWithItsWords() throws Exception {
        // A colour of 1, the wheel SMILE, a 5 by 5 grid, and two words that share a starting
        // corner.
        WordAction action = new WordAction(1, "SMILE", 5, 5, new String[]{"0,0,H,SMILE", "1,0,V,MILE"});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(action);
        // The object is written and read back in memory, so every field WordAction holds must be
        // serializable, its word items included.
        WordAction copy = (WordAction) AppUtils.deserialize(bytes.toByteArray());
        // The second word's text surviving the round trip shows the word list was written along
        // with the action.
        assertEquals("MILE", copy.getWords().get(1).getWord());
    }
}
