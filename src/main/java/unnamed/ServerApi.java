/*
 * Builds form-encoded request bodies for register (code 50), login (51), logout (52) and stats
 * (60). Each body goes to GameScreen.startWorker with the same endpoint and content-type header.
 * handleResponse parses a reply and updates the static userId, loginId, status, responseData and
 * Flags values. Because the ids are static, SaveData and every instance share them. A reply's
 * effects depend only on the code in its header, not on which request was sent.
 */
package unnamed;

public final class ServerApi
{

    private GameScreen screen;
    public static String userId;
    public static String loginId;
    /**
     * Reused by every send, which clears it first.
     */
    private StringBuffer requestBuffer;
    /**
     * Set to 1 after a reply with data, otherwise to the digit sent as a one-byte payload.
     */
    public static int status;
    public static String responseData;
    
    static
    {
        // Both ids stay -1 until SaveData or a server reply replaces them.
        userId = "-1";
        loginId = "-1";
    }
    
    public ServerApi(GameScreen gamescreen)
    {
        requestBuffer = new StringBuffer();
        screen = gamescreen;
    }
    
    public static boolean isValidEmail(String s)
    {
        // Accepts 3 to 60 characters containing an @, with no other format check.
        if(s.length() <= 60 && s.length() >= 3 && s.indexOf('@') != -1)
            return true;
        else
            return false;
    }
    
    public static boolean isValidUsername(String s)
    {
        // Accepts 4 to 15 characters.
        if(s.length() <= 15 && s.length() >= 4)
            return true;
        else
            return false;
    }

    public static boolean isValidCode(String s)
    {
        boolean flag;
        // Accepts exactly four characters.
        if(s.length() != 4) 
        {
            flag = false;
        } else
        {
            flag = true;
        }
        return flag;
    }
    
    // A form value with every byte but letters, digits and . - _ * escaped as %XX
    private static String encode(String s)
    {
        byte[] bytes;
        try
        {
            bytes = s.getBytes("UTF-8");
        } catch(java.io.UnsupportedEncodingException e)
        {
            // Falls back to the default charset if UTF-8 is unavailable.
            bytes = s.getBytes();
        }
        StringBuffer out = new StringBuffer();
        for(int i = 0; i < bytes.length; i++)
        {
            // Masking to 0-255 lets high bytes index the hex digits. For example, é becomes bytes
            // C3 A9, written as %C3%A9, and a space becomes %20.
            int c = bytes[i] & 0xff;
            if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '.' || c == '-' || c == '_' || c == '*')
                out.append((char)c);
            else
                out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
        }
        return out.toString();
    }

    public final void sendRegister(String name, String key, String email)
    {
        requestBuffer.delete(0, requestBuffer.length());
        requestBuffer.append("request=");
        // handleResponse recognises replies to this request by the same code.
        requestBuffer.append(50);
        requestBuffer.append("&email=");
        requestBuffer.append(encode(email));
        requestBuffer.append("&name=");
        requestBuffer.append(encode(name));
        requestBuffer.append("&key=");
        requestBuffer.append(encode(key));
        requestBuffer.append("&data1=");
        // Current Flags values are sent as plain decimals.
        requestBuffer.append(Flags.flagsA);
        requestBuffer.append("&data2=");
        requestBuffer.append(Flags.flagsB);
        requestBuffer.append("&data3=");
        requestBuffer.append(Flags.flagsC);
        requestBuffer.append("&data4=");
        requestBuffer.append(Flags.flagsD);
        // The body uses the default charset and goes to startWorker with the endpoint and a form
        // content-type header.
        screen.startWorker("http://game.example/InfectedV2/handler.ashx", "Content-Type: application/x-www-form-urlencoded", requestBuffer.toString().getBytes());
    }

    public final void sendLogin(String email, String key)
    {
        requestBuffer.delete(0, requestBuffer.length());
        requestBuffer.append("request=");
        requestBuffer.append(51);
        requestBuffer.append("&email=");
        requestBuffer.append(encode(email));
        requestBuffer.append("&key=");
        requestBuffer.append(encode(key));
        requestBuffer.append("&id=");
        // The stored id is appended as it is, unlike the escaped text fields.
        requestBuffer.append(userId);
        requestBuffer.append("&data1=");
        requestBuffer.append(Flags.flagsA);
        requestBuffer.append("&data2=");
        requestBuffer.append(Flags.flagsB);
        requestBuffer.append("&data3=");
        requestBuffer.append(Flags.flagsC);
        requestBuffer.append("&data4=");
        requestBuffer.append(Flags.flagsD);
        screen.startWorker("http://game.example/InfectedV2/handler.ashx", "Content-Type: application/x-www-form-urlencoded", requestBuffer.toString().getBytes());
    }

    public final void sendLogout(String email)
    {
        requestBuffer.delete(0, requestBuffer.length());
        requestBuffer.append("request=");
        // Logout carries only the request code and the escaped email.
        requestBuffer.append(52);
        requestBuffer.append("&email=");
        requestBuffer.append(encode(email));
        screen.startWorker("http://game.example/InfectedV2/handler.ashx", "Content-Type: application/x-www-form-urlencoded", requestBuffer.toString().getBytes());
    }

    public final void sendStats(String email, int data1, int data2, int data3, int data4)
    {
        requestBuffer.delete(0, requestBuffer.length());
        requestBuffer.append("request=");
        // Sends the given values rather than Flags, along with both ids.
        requestBuffer.append(60);
        requestBuffer.append("&email=");
        requestBuffer.append(encode(email));
        requestBuffer.append("&id=");
        requestBuffer.append(userId);
        requestBuffer.append("&loginId=");
        requestBuffer.append(loginId);
        requestBuffer.append("&data1=");
        requestBuffer.append(data1);
        requestBuffer.append("&data2=");
        requestBuffer.append(data2);
        requestBuffer.append("&data3=");
        requestBuffer.append(data3);
        requestBuffer.append("&data4=");
        requestBuffer.append(data4);
        screen.startWorker("http://game.example/InfectedV2/handler.ashx", "Content-Type: application/x-www-form-urlencoded", requestBuffer.toString().getBytes());
    }

    public static byte handleResponse(int statusCode, byte data[])
    {
        // 127 is returned for a non-200 status, null data, data under 12 bytes or a header missing
        // either marker.
        byte result = 127;//Backup return with error value
        if(statusCode == 200 && data != null)
        {
            if(data.length < 12)
                return result;
            String s;
            // The 12-byte header is a 4-character start marker, a 4-digit code and a 4-character
            // end marker, read in the default charset.
            if(!(s = new String(data, 0, 12)).startsWith("INFE") || !s.endsWith("EFNI"))
                return result;
            byte[] payload = new byte[data.length - 12];
            System.arraycopy(data, 12, payload, 0, payload.length);
            // For example, code digits 0051 parse to 51. Codes other than 50, 51, 52 and 60 change
            // nothing but are still returned.
            switch(result = Byte.parseByte(s.substring(4, 8)))
            {
            default:
                break;

            case 50:
                if(payload.length > 1)
                {
                    // loginId is the text after the first |, and userId keeps the first 36
                    // characters. For example, a 36-character id followed by |abc gives loginId
                    // abc.
                    userId = new String(payload);
                    System.out.println("Server return ID = " + userId);
                    loginId = userId.substring(userId.indexOf('|') + 1);
                    userId = userId.substring(0, 36);
                    status = 1;
                } else
                {
                    // A one-byte payload is an ASCII digit; for example, '3' minus 48 gives status
                    // 3.
                    status = payload[0] - 48;
                }
                break;

            case 51:
                if(payload.length > 1)
                {
                    int end;
                    int start;
                    // Fields are |-separated: id, four stat values and login id, with the
                    // remainder after the sixth | kept in responseData.
                    responseData = new String(payload);
                    end = responseData.indexOf('|');
                    userId = responseData.substring(0, end);
                    start = end + 1;
                    end = responseData.indexOf('|', start);
                    Flags.flagsA = GameScreen.parseInt(responseData.substring(start, end));
                    start = end + 1;
                    end = responseData.indexOf('|', start);
                    Flags.flagsB = GameScreen.parseInt(responseData.substring(start, end));
                    start = end + 1;
                    end = responseData.indexOf('|', start);
                    Flags.flagsC = GameScreen.parseInt(responseData.substring(start, end));
                    start = end + 1;
                    end = responseData.indexOf('|', start);
                    Flags.flagsD = GameScreen.parseInt(responseData.substring(start, end));
                    start = end + 1;
                    end = responseData.indexOf('|', start);
                    loginId = responseData.substring(start, end);
                    responseData = responseData.substring(end + 1);
                    status = 1;
                } else
                {
                    status = payload[0] - 48;
                }
                break;

            case 52:
            case 60:
                // Logout and stats replies carry only a status digit.
                status = payload[0] - 48;
                break;
            }
        }
        return result;
    }
}
