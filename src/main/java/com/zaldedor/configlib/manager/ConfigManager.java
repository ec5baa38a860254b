/*
 * Holds the process-wide configuration state: parameter metadata read once from XML, the value
 * storage for the current user, and a factory that hands that same metadata and storage to
 * accessors and the configuration screen. Callers must call an init method and then setUserId
 * before any getter, accessor or screen call, because ensureInitialized throws until all five
 * fields are set. mergeMetadataWithDatabase then writes defaults for non-user parameters that have
 * no stored global value, using an accessor whose level may change each one.
 */
package com.zaldedor.configlib.manager;

import android.app.Activity;
import android.content.Context;

import com.zaldedor.configlib.access.AccessLevel;
import com.zaldedor.configlib.access.ConfigAccessor;
import com.zaldedor.configlib.metadata.BaseItem;
import com.zaldedor.configlib.metadata.Configuration;
import com.zaldedor.configlib.metadata.Group;
import com.zaldedor.configlib.metadata.Parameter;
import com.zaldedor.configlib.metadata.ParameterException;
import com.zaldedor.configlib.metadata.ParameterScope;
import com.zaldedor.configlib.metadata.reader.MetaDataReader;
import com.zaldedor.configlib.storage.DbKeyValueStorage;
import com.zaldedor.configlib.storage.KeyValueStorage;
import com.zaldedor.configlib.ui.ConfigurationActivity;
import com.zaldedor.configlib.unmarshal.UnmarshalException;
import com.zaldedor.configlib.utils.ISQLiteDatabaseGetter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ConfigManager {
    /**
     * Single shared instance; the private constructor prevents others, and
     * DefaultConfigurationFactory reads its state through this field.
     */
    public static final ConfigManager instance = new ConfigManager();

    private Configuration mConfiguration;
    private Context mContext;
    private ISQLiteDatabaseGetter mDbHelper;
    private KeyValueStorage mConfigStorage;
    private DefaultConfigurationFactory mFactory;

    private ConfigManager() {
    }

    /**
     * The three public init overloads differ only in where the XML comes from; each parses it into
     * metadata and then stores the shared state.
     */
    public void init(Context context, ISQLiteDatabaseGetter dbHelper, String xmlPath) throws UnmarshalException,
            IOException, XmlPullParserException {
        MetaDataReader reader = new MetaDataReader();
        Configuration metadata = reader.read(xmlPath);
        init(context, dbHelper, metadata);
    }

    public void init(Context context, ISQLiteDatabaseGetter dbHelper, InputStream inputStream)
            throws UnmarshalException, IOException, XmlPullParserException {
        MetaDataReader reader = new MetaDataReader();
        Configuration metadata = reader.read(inputStream);
        init(context, dbHelper, metadata);
    }

    public void init(Context context, ISQLiteDatabaseGetter dbHelper, int resId) throws UnmarshalException {
        MetaDataReader reader = new MetaDataReader();
        Configuration metadata = reader.read(context, resId);
        init(context, dbHelper, metadata);
    }

    /**
     * set user ID serves for the mapping between setting parameters and the
     * user ID. has to be set before accessing the
     * configuration parameters.
     *
     * @param userId user ID
     */
    public void setUserId(int userId) {
        // Uses the database helper stored by init, so init must run first; calling again replaces
        // the storage, and only accessors created afterwards use the new user.
        mConfigStorage = new DbKeyValueStorage(mDbHelper, userId);
    }

    public ConfigAccessor getConfigAccessor(AccessLevel requestedAccessLevel) {
        ensureInitialized();

        try {
            // The default factory returns the cached metadata and storage, so no XML is parsed
            // here and UnmarshalException is not expected.
            return mFactory.createAccessor(requestedAccessLevel);
        } catch (UnmarshalException e) {
            // It should be impossible to get UnmarshallException when context
            // is configured correctly.
            throw new RuntimeException("The configuration already should be cashed", e);
        }
    }

    public void showUi(Activity activity, AccessLevel accessLevel, int requestCode) {
        ensureInitialized();

        // Only the factory class is passed, so the screen works on the metadata and storage held
        // by this instance.
        ConfigurationActivity.show(activity, DefaultConfigurationFactory.class, accessLevel, requestCode);
    }

    public void showUiForUser(Activity activity, int requestCode) {
        showUi(activity, AccessLevel.User, requestCode);
    }

    public void showUiForAdmin(Activity activity, int requestCode) {
        showUi(activity, AccessLevel.Admin, requestCode);
    }

    public Configuration getConfiguration() {
        ensureInitialized();
        return mConfiguration;
    }

    public KeyValueStorage getConfigStorage() {
        ensureInitialized();
        return mConfigStorage;
    }

    private void ensureInitialized() {
        // mConfigStorage is set only by setUserId, so this check still fails after init alone.
        if (mConfiguration == null || mConfigStorage == null || mContext == null || mDbHelper == null
                || mFactory == null) {
            throw new RuntimeException("The config manager is not initilized");
        }
    }

    private void init(Context context, ISQLiteDatabaseGetter dbHelper, Configuration configuration) {
        mContext = context;
        mDbHelper = dbHelper;
        mFactory = new DefaultConfigurationFactory(context);
        mConfiguration = configuration;
    }

    /**
     * Inserts parameters default values in config db.
     *
     * @throws ParameterException
     */
    public void mergeMetadataWithDatabase() throws ParameterException {

        ConfigAccessor accessorAdmin = this.getConfigAccessor(AccessLevel.Admin);
        ConfigAccessor accessorServer = this.getConfigAccessor(AccessLevel.Server);
        ConfigAccessor accessorInfo = this.getConfigAccessor(AccessLevel.Info);
        ConfigAccessor accessorLic = this.getConfigAccessor(AccessLevel.License);

        ArrayList<Parameter> params = new ArrayList<Parameter>();
        // Flattens the group tree into one list so every parameter, however deeply nested, is
        // checked.
        collectParameters(mConfiguration.getItems(), params);
        String value;

        for (Parameter param : params) {

            // User-scoped parameters are skipped; reads of them fall back to the metadata default.
            if (param.getScope().equals(ParameterScope.User)) {
                continue;
            }

            // Only a missing global value triggers a write, so values already stored are never
            // overwritten.
            value = mConfigStorage.getValue(param.getKey(), ParameterScope.Global);

            if (value == null) {
                // Picks the first level the parameter allows, checked in the order Server, Info,
                // License, with Admin as the fallback. Each accessor's set checks permission and
                // validates the default again, so a rejected default stops the whole merge with a
                // ParameterException.
                if (param.canModify(AccessLevel.Server)) {
                    accessorServer.set(param.getKey(), param.getDefaultValue());
                } else if (param.canModify(AccessLevel.Info)) {
                    accessorInfo.set(param.getKey(), param.getDefaultValue());
                } else if (param.canModify(AccessLevel.License)) {
                    accessorLic.set(param.getKey(), param.getDefaultValue());
                } else {
                    accessorAdmin.set(param.getKey(), param.getDefaultValue());
                }
            }
        }
    }

    private void collectParameters(List<BaseItem> items, ArrayList<Parameter> params) {
        for (BaseItem item : items) {
            if (item instanceof Parameter) {
                params.add((Parameter) item);
            } else {
                // Any item that is not a Parameter is treated as a Group; another BaseItem subtype
                // would raise ClassCastException.
                Group group = (Group) item;
                collectParameters(group.getItems(), params);
            }
        }
    }
}
