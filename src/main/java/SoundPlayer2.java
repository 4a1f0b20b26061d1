/*
 * Loads music and sound-effect clips, text and byte resources and record-store data, and wraps and
 * draws text with a shared font. Both clip loaders read the whole resource into memory, take a new
 * clip from Settings.createSoundClip and load it with a MIME type that getMimeType picks from the
 * file name, closing the clip that held the slot before. Playback is gated by the static
 * volumeLevel, which applyVolume turns into a Settings volume. Records hold big-endian 4-byte ints
 * that the read helpers decode at fixed offsets.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;

//Wrapper for music and sound effect clips, with extra methods for resources, text and record stores
public final class SoundPlayer2 implements TextResources {
    private static final int SFX_COUNT = 15;
    private static final int MAX_TEXT_LINES = 127;
    private static final String MSG_ERROR = "ERROR";
    private static final String SFX_MIME = "audio/x-wav";
    private static final String MUSIC_MIME = "audio/midi";
    public SoundPlayer currentMusic = null;
    public static boolean musicPlaying;
    public SoundPlayer[] sfxClips = new SoundPlayer[SFX_COUNT];
    public int currentSfx;
    private int maxVolume = 0;
    /**
     * Level 0 to 4 read by playMusic, playSfx and applyVolume; being static, it is reset to 3
     * whenever a new instance is built.
     */
    public static int volumeLevel;
    public boolean vibrationEnabled;
    private int lineHeight;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_SMALL); // Cache it
    static {  // use the medium font if the small one is too low
        // Runs once at class load; when the small system font is 13 pixels high or less, the
        // medium face replaces it, and each instance takes lineHeight from the font that is kept.
        if( font.getHeight()<=13 ){
            font  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                        Font.SIZE_MEDIUM);
        }
     }

   public SoundPlayer2()
    {
        musicPlaying = false;
        currentSfx = 0;
        maxVolume = 0;
        volumeLevel = 3;
        vibrationEnabled = true;
        lineHeight = font.getHeight();
        maxVolume = Settings.getMaxVolume();
    }
    //load a music file as the current music clip
    public final void loadMusic(String FILENAME) 
    {
        // The old clip is closed and the slot cleared before loading, so a failed load leaves no
        // music rather than the previous piece.
        if(currentMusic != null)
        {
            currentMusic.close();
        }
        currentMusic = null;
        try 
        {
            InputStream inputstream = getClass().getResourceAsStream(FILENAME);
            // The buffer is sized from available() and filled by one read; a missing resource
            // yields a null stream whose NullPointerException the catch swallows, leaving
            // currentMusic null.
            int datasize = inputstream.available();
            byte[] data = new byte[datasize];
            inputstream.read(data);
            inputstream.close();
            currentMusic = Settings.createSoundClip();
            if (currentMusic != null) {
                String type = getMimeType(FILENAME);
                currentMusic.load(data, type);
                currentMusic.name = FILENAME;
            }
            musicPlaying = false;
        } 
        catch (Exception exception) 
        {
        }
    }
    
    //sfx = sound fx
    public final void loadSfx(String FILENAME, byte num) 
    {
        if (this.sfxClips[num] != null) 
        {
            this.sfxClips[num].close();
        }
        this.sfxClips[num] = null;
        try 
        {
            InputStream inputstream = getClass().getResourceAsStream(FILENAME);
            int datasize = inputstream.available();
            byte[] data = new byte[datasize];
            inputstream.read(data);
            inputstream.close();
            this.sfxClips[num] = Settings.createSoundClip();
            if (sfxClips[num] != null) {
                String type = getMimeType(FILENAME);
                this.sfxClips[num].load(data, type);
                this.sfxClips[num].name = FILENAME;
            }
        } 
        catch (Exception exception) 
        {
        }
    }
    
    //Select appropriate MIME type based on filenames
    private static String getMimeType(String filename) 
    {
        // This is a plain substring test anywhere in the path, so a name such as sfx/title_hit.wav
        // would also be loaded as MIDI.
        String[] midis = {"bg_", "ending", "gameOver", "intro", "title"};
        for (int i = 0; i < midis.length; i++) 
        {
                if (filename.indexOf(midis[i]) != -1) 
                {
                return MUSIC_MIME;
            }
        }
        // assume all other assets are WAV
            return SFX_MIME;
    }

    public final void playMusic(boolean loop) 
        {
        musicPlaying = true;
        if (currentMusic == null) 
		{
            return;
        }
        // OPTIMIZATION - if volume is 0, just stop playing
        if (volumeLevel == 0) 
		{
            currentMusic.stop();
            return;
        }

        // set audio to cycle if flagged as looping
        try 
		{
            if (loop && ! currentMusic.playing) 
			{
                // A loop count of -1 makes the player repeat without end; it is set only while the
                // clip is not already playing, and any exception is ignored so play() still runs.
                currentMusic.player.setLoopCount( -1);
            }
        } 
		
		catch (Exception e) 
		{
        }

        currentMusic.play();
    }


    public final void playSfx(boolean loop, byte num) 
	{
            // Effects need both a nonzero level and GameCanvas.soundEnabled; currentSfx changes
            // only when a clip is started, so stop() targets the last effect actually played.
            if (volumeLevel != 0 && GameCanvas.soundEnabled)
            {
            currentSfx = num;
            sfxClips[currentSfx].play();
        }
    }

    //Stop all sound
    public final void stop() 
	{
        // Only the music slot and the effect at currentSfx are stopped; effects started earlier in
        // other slots are not touched here.
        if(currentMusic != null)
        {
            currentMusic.stop();
            musicPlaying = false;
        }
        if (sfxClips[currentSfx] != null) 
		{
            sfxClips[currentSfx].stop();
        }
    }
    //maps the volume level (0-4) to a volume and applies it
    public final void applyVolume() 
	{
        // With maxVolume 100 from Settings, levels 1, 2, 3 and 4 give 16, 25, 50 and 100, while 0
        // or any out-of-range level gives 0; no loaded clip is changed here.
        int fixedVolume;
        if (volumeLevel == 0)
		{
			fixedVolume = 0;

		}
		else if (volumeLevel == 1)
		{
            fixedVolume = maxVolume / 6;
        }
		else if (volumeLevel == 2)
		{
                    fixedVolume = maxVolume / 4;
        }
		else if (volumeLevel == 3)
		{
                    fixedVolume = maxVolume / 2;
        }
		else if (volumeLevel == 4)
		{
                    fixedVolume = maxVolume;
        }
			else
        	{
            	fixedVolume = 0;

        	}
        try 
		{
            Settings.setVolume(fixedVolume);
        } 
		
		catch (Exception e) 
		{
        }
    }

    //vibrates the device if enabled; duration is scaled by 100
    public final void vibrate(int duration) 
    {
        if( !vibrationEnabled  ){ return; }
        VibrationUtil.vibrate(duration * 100 );
    }
    
    //Load the given text resource as UTF-8.
    public final String readText(String filename) 
    {
        // Null is returned when the resource is missing or the UTF-8 decode fails, since the catch
        // leaves _text unset.
        String _text = null;
        try 
        {
            InputStream inputstream = getClass().getResourceAsStream(filename);
            int datasize = inputstream.available();
            byte[] data = new byte[datasize];
            inputstream.read(data);
            inputstream.close();
            _text = new String(data, "UTF-8");
        } 
        catch (Exception exception) 
        {
        }
        return _text;
    }

    //Load the given byte resource.
    public final byte[] readBytes(String filename) 
    {
        byte[] data = null;
        try 
        {
            InputStream inputstream = getClass().getResourceAsStream(filename);
            data = new byte[inputstream.available()];
            inputstream.read(data);
            inputstream.close();
        } 
        catch (Exception exception) 
        {
        }
        return data;
    }
    //Returns the part of path that starts five characters after the first
    //three-character match of check and ends with the next '/', or ERROR on failure.
    public static String parseFolder(String path, String check) 
    {
        // Example: path pre__name/rest with check pre matches at 0, so iStart is 5, the first '/'
        // after it is at 9, and the result is name/ with the slash kept. No match, or no '/' after
        // iStart, raises a StringIndexOutOfBoundsException that the catch turns into ERROR.
        try 
        {
        int iStart = 0;
        int iEnd = 0;
        for (int i = 0; i < path.length(); i++) 
        {
        String sub = path.substring(i, i+3);
                if (sub.equals(check)) 
                {
                    iStart = i + 5;
                    break;
                }
        }
        for (int i = iStart; i < path.length(); i++) 
                {
            char charAt = path.charAt(i);
            if (charAt == '/' )
            {
                iEnd = i;
                break;
            }
                }
        return path.substring(iStart, iEnd + 1);
        }
        
        catch (Exception os) 
        {
            return MSG_ERROR;
        }
    }
    
    //Wrap a string into lines fitting a maximum line width using the cached font; '/' ends the text
    public static String[] wrapText(String text, int scrWidth) 
    {
        // Widths add up one character at a time, and a line is cut when the next character would
        // pass scrWidth. With every character 5 wide and scrWidth 20, abcdef/ cuts at d (20 + 5 >
        // 20), giving abcd, and the closing '/' then adds ef.
        int lineStart, curLineWidth;
        lineStart = 0;
        curLineWidth = 0;
        String[] preBreak_lines = new String[MAX_TEXT_LINES];
        int outputLines = 0;
        // The look-ahead at i+1 reads past the end unless the text stops at '/' first; that '/' is
        // also what emits the final partial line.
        for (int i = 0; i < text.length(); i++) 
        {
            char c = text.charAt(i);
            curLineWidth += font.charWidth(c);
            if (c == '/') 
            {
                preBreak_lines[outputLines++] = text.substring(lineStart, i).trim();
                break;
            }
            if (c == '\n') 
            { //newline - insert line-break and start new line
                preBreak_lines[outputLines++] = text.substring(lineStart, i).trim();
                curLineWidth = 0;
                lineStart = i + 1;
                continue;
            }
            //check if the current line needs a line horizontal-break
            if (curLineWidth + font.charWidth(text.charAt(i+1)) <= scrWidth) 
            {
                continue;
            }
            //add-in line-break
            if (text.substring(lineStart, i+1).charAt(0) == ' ' && text.charAt(i+1) != '/') 
            {
                preBreak_lines[outputLines++] = text.substring(lineStart+1, i+2).trim(); // skip the leading space
                curLineWidth = 0;
                lineStart = i+2;
                i++;
                if (text.charAt(lineStart) == '\n') 
                {
                    i++;
                    lineStart++;
                } 
                else if (text.charAt(lineStart) == '\r')
                {
                    i += 2;
                    lineStart += 2;
                }
            } 
            else 
            {
                preBreak_lines[outputLines++] = text.substring(lineStart,i+1).trim();
                curLineWidth = 0;
                lineStart = i+1;
                if (text.charAt(lineStart) == '\n')
                {
                    i++;
                    lineStart++;
                } 
                else if (text.charAt(lineStart) == '\r') 
                {
                    i += 2;
                    lineStart += 2;
                }
            }
        }
        String[] lines = new String[outputLines];  // create output array with correct size
        for (int i = 0; i < outputLines; i++) 
        {
            lines[i] = preBreak_lines[i];
        } 
        return lines;
    }
    
    //Draw a series of text strings (one per line of text).
    public final int drawLines(GraphicsUtil g, int fontColor, String[] textLines, 
            int x, int y, int lineCount, int lineSpacing) 
    {
        // Each line advances by this instance's lineHeight plus lineSpacing, and the returned y
        // sits just below the last line drawn; lineCount must not exceed textLines.length.
        int curY = y;
        g.setColor(fontColor);
        for (int i=0; i<lineCount; i++) 
        {
            g.drawStringAligned(textLines[i], x, curY, 4);
            curY += lineHeight + lineSpacing;
        }
        return curY;
    }

    
    public static void writeRecord(String recordsName, byte[] data) 
    {
        try 
        {
            RecordStoreManager rs = new RecordStoreManager(recordsName, 3);
            rs.writeRecord(data);
            rs.release();
        } 
        catch (Exception exception) 
        {
        }
        }

        
    private static byte[] readRecord(String recordName)
    {
        // Null comes back if the store cannot be opened or read; readIntArray and readHeaderInts
        // pass that null straight to readInt.
        byte[] data = null;
        try
        {
            RecordStoreManager rs = new RecordStoreManager(recordName, 1);
            data = new byte[rs.getRecordSize()];
            rs.readRecord(data);

            rs.release();
        }
        catch (Exception exception)
        {
        }
        return data;
    }
    
    //big-endian int helpers
    public static void writeInt(int _int, byte[] data, int offset) 
        {
        // Example: 258 is stored as bytes 0, 0, 1, 2, most significant first; readInt masks each
        // byte with 0xff so bytes above 127 are not sign-extended and 258 comes back intact.
        data[offset    ] = (byte) (_int >> 24);
        data[offset + 1] = (byte) (_int >> 16);
        data[offset + 2] = (byte) (_int >>  8);
        data[offset + 3] = (byte) (_int >>  0);
    }
    public static int readInt(byte[] data, int offset)
    {
        return ((data[offset] & 0xff) << 24) + ((data[offset+1] & 0xff) << 16) + ((data[offset+2] & 0xff) << 8) + ((data[offset+3] & 0xff) << 0);
    }
    public final int[] readIntArray(String fileName) 
    {
        // This decodes 300 ints from offsets 0 to 1196, so the record must hold at least 1200
        // bytes; a shorter or missing record throws from readInt.
        int[] values = new int[300];
        byte[] _temp = readRecord(fileName);
        for (int i = 0; i < values.length; i++) 
        {
            values[i] = readInt( _temp, i * 4);
        }
        return values;
    }
    
    public final int[] readHeaderInts(String fileName) 
    {
        // The first eight ints come from offsets 0 to 28 and two more from 180 and 184, so the
        // record must hold at least 188 bytes.
        int[] values = new int[10];
        byte[] _temp = readRecord(fileName);
        for (int i = 0; i < 8; i++) 
        {
            values[i] = readInt( _temp, i * 4);
        }
        values[8] = readInt(_temp, 180);
        values[9] = readInt(_temp, 184);
        return values;
    }
    
    public final int[] readOptions() throws IOException
    {
        int[] options = new int[4];
        byte[] _temp = readRecord("option.dat");
        // A record that could not be read, or holds no options yet, leaves the caller's defaults.
        if (_temp == null || _temp.length < 16) throw new IOException("option.dat");
        for (int i = 0; i < options.length; i++) 
        {
            options[i] = readInt(_temp, i * 4);
        }
        return options;
    }
}
