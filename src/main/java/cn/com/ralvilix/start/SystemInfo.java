/*
 * Gives access to two system sources, returning null whenever access fails. getProperty reads an
 * Android system property by reflecting on android.os.SystemProperties.get, which the public SDK
 * does not expose. runShellCommand feeds one command line to an "sh" process and returns
 * everything the process writes to standard output. The holder keeps a single instance, though
 * both methods are static.
 */
package cn.com.ralvilix.start;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public final class SystemInfo {
    static final class SystemInfoHolder {
        static final SystemInfo INSTANCE = new SystemInfo();
    }

    public static String getProperty(String key) {
        String value = null;
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object result = get.invoke(null, key);
            value = result != null ? (String)result : null;
        } catch (Throwable e) {}

        return value;
    }

    private SystemInfo() {
    }


    public static String runShellCommand(String cmd) {
        Process p = null;
        BufferedOutputStream in = null;
        BufferedInputStream out = null;

        try
        {
            p = Runtime.getRuntime().exec("sh");
            in = new BufferedOutputStream(p.getOutputStream());
            out = new BufferedInputStream(p.getInputStream());
            // The command goes to the shell's stdin followed by a newline, and closing stdin lets
            // the shell exit after running it.
            in.write(cmd.getBytes());
            in.write('\n');
            in.flush();
            in.close();
            // Standard output is drained to end of stream before waitFor, so a full pipe cannot
            // block the process; standard error is never read.
            String err = readAll(out);
            p.waitFor();
            return err;
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (out != null)
            {
                try
                {
                    out.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (p != null)
            {
                p.destroy();
            }
        }
        return null;
    }

    /**
     * Reads in 512-byte chunks until the end of the stream. Each chunk is decoded with the platform
     * default charset.
     */
    private static String readAll(BufferedInputStream is)
    {
        String err = null;
        byte[] bs = new byte[512];
        StringBuilder builder = new StringBuilder();
        try
        {
            int count = 0;
            do
            {
                count = is.read(bs);
                if (count > 0)
                {
                    builder.append(new String(bs, 0, count));
                }
            } while (count != -1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Text gathered before an exception is still returned, and a command with no output yields
        // an empty string rather than null.
        err = builder.toString();
        return err;
    }
}
