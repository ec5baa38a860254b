package com.zaldedor.configlib.metadata.providers.editors;

import android.content.Context;

import com.zaldedor.configlib.localization.LocalizationProvider;
import com.zaldedor.configlib.ui.views.ValueManager;

/**
 * Interface for editors
 * 
 *
 */
public interface Editor {   
    

    /*** Methods */
    
    /**
     * The method is called in case the user tap the parameter, located on a view
     * 
     *  @param context a current (activity) context
     *  @param localization a localization provider
     *  @param valueManager a value manager, associated with the view
     *      
     */
    void startEditingValue(Context context, LocalizationProvider localization, ValueManager valueManager);    
    
    
    /**
     * Editors implementation must call the method on value changed
     */
    public interface OnValueChangedListener{
        
        /**
         * Method called on value changed
         *      
         *  @param parameterKey a key of parameter for which value was changed
         */
        public void onValueChangedListener( String parameterKey);
        
    }
    
    /**
     * Subscribes to edit events
     * */    
    public void setOnValueChangedListener(OnValueChangedListener listener);
    
}
