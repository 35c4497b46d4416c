package cn.com.ralvilix;

import cn.com.ralvilix.model.MarketInfoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's built-in market and server setting, read from servers.properties beside this class:
 * the host lists of slots 0 (quotes), 1 (trade) and 2 (push), the market code sent as soft_name,
 * the share label and the Level-2 title.
 */
public final class ServerConfig implements MarketInfoProvider {
    private final Properties settings = new Properties();

    public ServerConfig() {
        try (InputStream in = ServerConfig.class.getResourceAsStream("servers.properties")) {
            if (in != null) {
                settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMarketNameAt(int index) {
        return settings.getProperty("server." + index, "");
    }

    @Override
    public String getMarketCode() {
        return settings.getProperty("market.code", "");
    }

    @Override
    public String getMarketLabel() {
        return settings.getProperty("market.label", "");
    }

    @Override
    public String getMarketTitle() {
        return settings.getProperty("market.title", "");
    }
}
