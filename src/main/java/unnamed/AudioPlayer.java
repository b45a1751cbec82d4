package unnamed;

import android.content.Context;
import android.util.Pair;

import java.util.List;

/**
 * The interface Audio player.
 */
public interface AudioPlayer<M,T,S> {


    /**
     * M is the object given to create, T the callback, and S the type getPlayer returns. create is
     * an instance method, and the player it returns is raw-typed, so callers lose M, T and S
     * unless they cast. The int returns of the setters are implementation-defined status codes;
     * this interface defines no meaning for them.
     */
    AudioPlayer create(Context ctx, M obj, T callback);

    /**
     * Start.
     */
    void start();

    /**
     * Pause.
     */
    void pause();

    /**
     * Is playing boolean.
     *
     * @return the boolean
     * @throws IllegalAccessException the illegal access exception
     */
    boolean isPlaying() throws IllegalAccessException;

    /**
     * Release boolean.
     *
     * @return the boolean
     */
    boolean release();


    /**
     * Gets player.
     *
     * @return the player
     */
    S getPlayer();

    /**
     * Sets header.
     *
     * @param headers the headers
     * @return the header
     * @throws IllegalAccessException the illegal access exception
     */
    int setHeaders(List<Pair<String, String>> headers) throws IllegalAccessException;

    /**
     * Sets data source.
     *
     * @param key   the key
     * @param value the value
     * @return the data source
     * @throws IllegalAccessException the illegal access exception
     */
    int setDataSource(String key, String value) throws IllegalAccessException;

    /**
     * Set stereo volume.
     *
     * @param leftVolume  the left volume
     * @param rightVolume the right volume
     * @throws IllegalAccessException the illegal access exception
     */
    void setStereoVolume(float leftVolume, float rightVolume) throws IllegalAccessException;

    /**
     * Sets option.
     *
     * @param options the options
     * @return the option
     */
    int setIntOption(String... options);

    /**
     * Sets long option.
     *
     * @param options the options
     * @return the long option
     */
    int setLongOption(String... options);

    /**
     * Gets string property.
     *
     * @param name the name
     * @return the string property
     * @throws IllegalAccessException the illegal access exception
     */
    String getStringProperty(String name) throws IllegalAccessException;

    /**
     * Gets video width.
     *
     * @return the video width
     */
    int getVideoWidth();

    /**
     * Add option.
     *
     * @param name  the name
     * @param value the value
     */
    boolean addOption(String name, String value);

}
