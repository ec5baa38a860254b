/*
 * Holds what a configuration screen needs, built once from an activity, a factory class and an
 * access level. The constructor instantiates the factory by reflection, then asks it for the
 * configuration, an accessor for the access level, and the localization, in that order, so all of
 * them come from the same factory instance.
 */
package com.zaldedor.configlib.ui;

import android.app.Activity;
import android.content.Context;

import com.zaldedor.configlib.access.AccessLevel;
import com.zaldedor.configlib.access.ConfigAccessor;
import com.zaldedor.configlib.factory.ConfigurationFactory;
import com.zaldedor.configlib.localization.LocalizationProvider;
import com.zaldedor.configlib.metadata.Configuration;
import com.zaldedor.configlib.unmarshal.UnmarshalException;

import java.lang.reflect.Constructor;

public class UiContext {
	public final Activity androidContext;
	public final Class<?> factoryClass;
	public final AccessLevel accessLevel;

	public final ConfigurationFactory factory;
	public final Configuration configuration;
	public final ConfigAccessor configAccessor;
	public final LocalizationProvider localization;

	public UiContext(Activity context, Class<?> factoryClass,
			AccessLevel accessLevel) throws UnmarshalException {
		this.androidContext = context;
		this.factoryClass = factoryClass;
		this.accessLevel = accessLevel;

		factory = createFactory(context, factoryClass);
		configuration = factory.createConfiguration();
		configAccessor = factory.createAccessor(accessLevel);
		localization = factory.createLocalization();
	}

	/**
	 * The factory class needs a public constructor taking a Context; a missing constructor, a
	 * constructor that throws, or a class that is not a ConfigurationFactory all surface as a
	 * RuntimeException.
	 */
	private static ConfigurationFactory createFactory(Context context,
			Class<?> factoryClass) {
		try {
			Constructor<?> constructor = factoryClass
					.getConstructor(Context.class);
			return (ConfigurationFactory) constructor.newInstance(context);
		} catch (Exception e) {
			throw new RuntimeException(
					"Failed to instantiate factory instance by class", e);
		}
	}
}
