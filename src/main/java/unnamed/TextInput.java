package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextInput extends BaseComponent
{
    private GameScreen screen;
    /*
    The width and height of each character cell
    */
    public static int charWidth, charHeight;
    /*
    Reset the height and width of each character
    */
    static
    {
        charWidth = 0;
        charHeight = 0;
    }
    private int cursorTimer;
    private int repeatTimer;
    private int repeatDelay;
    //The last key pressed on the keypad
    private int lastKey;
    private int currentKey;
    private int maxWidth;
    private int mode;
    private int maxLength;
    /*
    Wether the last key is held down and 
    wether a character is waiting to be 
    committed
    */
    private boolean keyHeld;
    private boolean pendingRelease;
    //If the field is receiving input or not
    private boolean active;
    //Color to highlight the text field with
    private int highlightColor;
    //Colors of the text field border
    private int borderColor;
    /*
    Buffers for the regular and password-filtered 
    text in the text field
    */
    private StringBuffer text;
    //The current character in the field
    private char currentChar = '_';
    private StringBuffer maskedText;
    
    /**
     * Text starts empty, so call reset() before editing: most methods read the last character and
     * throw on empty text.
     */
    public TextInput(String title, int mode, int maxChars, int maxLength)
    {
        this.mode = mode;
        screen = GameEngine.display;//Default text renderer
        setPosition(0, 0);
        this.maxLength = maxLength;
        // Eight pixels per character, capped at 176: 30 characters give 240, which is cut to 176.
        maxWidth = maxChars << 3;
        if(maxWidth > 176)
            maxWidth = 176;
        label = new StringBuffer(title + ":   ");
        // Counts down by ScreenManager.current.elapsed, in the same units.
        repeatDelay = 1000;
        cursorTimer = repeatDelay;
        repeatTimer = repeatDelay;
        active = true;
        text = new StringBuffer();
        maskedText = new StringBuffer();
    }
    /*
    Decide between which 
    timer to update
    */
    public final void updateTimers()
    {
        // While editing, text ends with a '_' placeholder. Once either timer runs out,
        // advanceCursor commits the pending character by appending a fresh '_'.
        if(active)
        {
            /*
            If either timer remains above 0 
            decrement the models value
            */
            if(cursorTimer > 0)
                cursorTimer -= ScreenManager.current.elapsed;
            if(repeatTimer > 0)
                repeatTimer -= ScreenManager.current.elapsed;
            /*
            Commit the pending character once 
            either timer has run out
            */
            if(cursorTimer <= 0 && pendingRelease)
            {
                advanceCursor();
                pendingRelease = false;
                return;
            }
            if(repeatTimer > 0 || !pendingRelease)
            {
                return;
            } else
            {
                advanceCursor();
                pendingRelease = false;
                return;
            }
        } else
        {
            return;
        }
    }
    /*
    Return the text field 
    text with or without 
    the cursor depending on 
    how it is configured
    */
    public final String getText()
    {
        // Drops the trailing '_' only while focused and editing.
        return focused && editing && text.charAt(text.length() - 1) == '_' ? text.toString().substring(0, text.length() - 1 >= 0 ? text.length() - 1 : 0) : text.toString();
    }
    /*
    Handle key presses on the text 
    field and determine what action 
    to take if any, also track the
    frequency with which they're 
    pressed and held to prevent 
    repeats
    */
    public final void onKeyPressed(int keyCode)
    {
        if(focused && editing)
        {
            //Handle key presses
            if(!keyHeld && keyCode > 0)
            {
                keyHeld = true;
                pendingRelease = true;
                cursorTimer = repeatDelay;
                repeatTimer = repeatDelay;
            }
            /*
            Backspace or numeric key cases determining wether to 
            delete or cycle forwards through the previous length 
            of the input strings and either removing or setting 
            the current character accordingly
            */
            switch(keyCode)
            {
            default:
                break;

            case -8: // '\b'
                // With "ab_" the character before the cursor is removed, giving "a_". With an
                // uncommitted "abc" the last character reverts to '_'. Needs at least two
                // characters.
                if(text.length() > 1)
                {
                    int lastIndex = text.length() - 2;
                    if(text.charAt(text.length() - 1) == '_')
                    {
                        text.deleteCharAt(lastIndex);
                        if(mode == 3)
                            maskedText.deleteCharAt(lastIndex);
                    } else
                    {
                        currentChar = '_';
                        setCurrentChar(currentChar);
                    }
                    keyHeld = false;
                    pendingRelease = false;
                }
                break;

            case Canvas.KEY_NUM0:
                cycleKey(0);
                return;

            case Canvas.KEY_NUM1:
                cycleKey(1);
                return;

            case Canvas.KEY_NUM2:
                cycleKey(2);
                return;

            case Canvas.KEY_NUM3:
                cycleKey(3);
                return;

            case Canvas.KEY_NUM4:
                cycleKey(4);
                return;

            case Canvas.KEY_NUM5:
                cycleKey(5);
                return;

            case Canvas.KEY_NUM6:
                cycleKey(6);
                return;

            case Canvas.KEY_NUM7:
                cycleKey(7);
                return;

            case Canvas.KEY_NUM8:
                cycleKey(8);
                return;

            case Canvas.KEY_NUM9:
                cycleKey(9);
                return;
            }
            return;
        }
        return;
    }
    /*
    Mark the held key 
    as released
    */
    public final void onKeyReleased()
    {
        if(focused && editing)
        {
            keyHeld = false;
            repeatTimer = repeatDelay;
        }
    }
    //Cycle through the characters mapped to a numeric key
    private void cycleKey(int key)
    {
        currentKey = key;
        // Pressing a different key commits the uncommitted character first.
        if(lastKey != key && text.charAt(text.length() - 1) != '_')
            advanceCursor();
        lastKey = key;
        char nextChar = charTable[key][0];
        // Parsed as mode 2, or mode 3 with any key but 1. These modes step to the entry after
        // currentChar in the key's charTable list, wrapping to the first. For a list a, b, c, 'c'
        // gives 'a', and a char not in the list gives the first entry. Other modes take the list's
        // last entry.
        if(mode == 2 || mode == 3 && key != 1)
        {
            for(int i = 0; i < charTable[key].length; i++)
                if(currentChar == charTable[key][i])
                    if(i == charTable[key].length - 1)
                        nextChar = charTable[key][0];
                    else
                        nextChar = charTable[key][i + 1];

        } else
        {
            nextChar = charTable[key][charTable[key].length - 1];
        }
        currentChar = nextChar;
        setCurrentChar(currentChar);
    }
    /*
    Reset the cursor and switch the text box to active
    */
    public final void reset()
    {
        active = true;
        currentChar = '_';
        advanceCursor();
    }
    /*
    Finish editing the string and remove the trailing cursor
    */
    public final void stopEditing()
    {
        // Strips the trailing '_'. In mode 3 the last masked character is removed, and a '*' is
        // added back if the masked text is now shorter, so both lengths match.
        int lastIndex = text.length() - 1 >= 0 ? text.length() - 1 : 0;
        if(text.charAt(text.length() - 1) == '_')
            text.deleteCharAt(lastIndex);
        if(mode == 3)
        {
            maskedText.deleteCharAt(lastIndex);
            if(maskedText.length() < text.length())
                maskedText.append('*');
        }
        active = false;
    }
    /*
    Move to the next character in the text box
    */
    private void advanceCursor()
    {
        // At maxLength no new cursor is appended; mode 3 only masks the last character.
        if(text.length() < maxLength)
        {
            if(lastKey == currentKey && keyHeld)
            {
                // Presetting the second-to-last entry makes cycleKey land on the last one, so a
                // held key commits its list's final character.
                currentChar = charTable[lastKey].length < 2 ? charTable[lastKey][0] : charTable[lastKey][charTable[lastKey].length - 2];
                cycleKey(lastKey);
            }
            currentChar = '_';
            text.append('_');
            if(mode == 3)
            {
                // In mode 3 the previous character turns into '*', leaving only the newest one
                // readable.
                int lastIndex = maskedText.length() - 1;
                if(lastIndex >= 0)
                {
                    maskedText.deleteCharAt(lastIndex);
                    maskedText.append('*');
                }
                maskedText.append('_');
            }
        } else
        if(mode == 3)
        {
            int lastIndex = maskedText.length() - 1;
            if(lastIndex >= 0)
            {
                maskedText.deleteCharAt(lastIndex);
                maskedText.append('*');
            }
        }
    }
    //Replace the last character in the field
    private void setCurrentChar(char c)
    {
        // Replaces the last character. On empty text, deleteCharAt(0) throws
        // StringIndexOutOfBoundsException.
        int lastIndex = text.length() - 1 < 0 ? 0 : text.length() - 1;
        text.deleteCharAt(lastIndex);
        text.append(c);
        if(mode == 3)
        {
            maskedText.deleteCharAt(lastIndex);
            maskedText.append(c);
        }
    }
    //Set the highlight color and border color
    public final void setBorderColor(int c)
    {
        // The highlight color is fixed; only the border color comes from the caller.
        highlightColor = 0x426bad;
        borderColor = c;
    }
    /*
    Paint the text field and 
    cursor at the desired location
    */
    public final void paint(Graphics g)
    {
		StringBuffer displayLabel = label;
        StringBuffer displayText = text;
        if(visible)
        {
			g.setColor(0xdcdcdc);
            screen.drawBuffer(g, displayLabel, posX, posY);
            // The first time through, while the text position still equals the component position,
            // it is placed right of the label.
            if(posX == textX && posY == textY)
            {
                int labelWidth = screen.getBufferWidth(displayLabel);
                textX = posX + labelWidth;
                textY = posY;
            }
        }
        int visibleChars = maxLength;
        // Cells beyond x 176 are dropped: textX 96 with 8-pixel cells leaves (176 - 96) / 8 = 10.
        if(charWidth * visibleChars + textX > 176)
            visibleChars = (176 - textX) / charWidth;
        if(focused)
        {
            g.setColor(highlightColor);
            // The box starts one cell left of the text and extends two pixels above and below it.
            g.fillRect(textX - charWidth, (textY - 2), charWidth * (visibleChars + 1), (charHeight + 4));
            g.setColor(borderColor);
            g.drawRect(textX - charWidth, (textY - 2), charWidth * (visibleChars + 1), (charHeight + 4));
        }
        g.setColor(0xdcdcdc);
        if(mode == 3)
        {
            if(displayText.length() > visibleChars && visibleChars < maxLength)
            {
                // While editing, the tail is shown so the cursor stays visible; otherwise the head
                // is shown.
                if(editing)
                {
                    screen.drawSubstring(g, maskedText.toString(), maskedText.length() - visibleChars, visibleChars, textX, textY);
                    return;
                }
                screen.drawSubstring(g, maskedText.toString(), 0, visibleChars, textX, textY);
            } else
            {
                screen.drawBuffer(g, maskedText, textX, textY);
                return;
            }
        } else
        {
            if(displayText.length() > visibleChars && visibleChars < maxLength)
            {
                if(editing)
                {
                    screen.drawSubstring(g, displayText.toString(), displayText.length() - visibleChars, visibleChars, textX, textY);
                    return;
                }
                screen.drawSubstring(g, displayText.toString(), 0, visibleChars, textX, textY);
            } else
            {
                screen.drawBuffer(g, displayText, textX, textY);
                return;
            }
        }
    }
}
