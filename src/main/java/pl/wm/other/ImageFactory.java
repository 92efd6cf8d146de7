/*
 * Caches Android drawables in a single map held by one eagerly created shared instance, keyed by
 * the resource id written as a decimal string. Both lookup methods check the map first and load
 * through the given Context only on a miss, so repeated requests return the same Drawable object.
 * clear empties the map so later calls load again.
 */
package pl.wm.other;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class ImageFactory {
    
    private static ImageFactory instance = new ImageFactory();
    private HashMap<String, Drawable> imageMap;
    
    private ImageFactory(){
        imageMap = new HashMap<String, Drawable>();
    }
    
    public static ImageFactory getInstance(){
        return instance;
    }
    
    public Drawable getImage(int resource, Context context){
        String name = Integer.toString(resource);   
        Drawable resourceImage = imageMap.get(name);
        
        if (resourceImage == null) {
            resourceImage = context.getResources().getDrawable(resource);
            imageMap.put(name, resourceImage);
        }
        
        return resourceImage;
    }
    
    /**
     * Type 3 and type 4 pick their own icons, and any other value falls back to mini_ciekawe_2.
     * The same cache is used as in getImage.
     */
    public Drawable getImageCategory(int type, Context context){
        String name;
        Drawable resourceImage;
        int resourceImageId;
        
        switch (type){
            case 3:
                resourceImageId = R.drawable.mini_handel_2;
                break;
            case 4:
                resourceImageId = R.drawable.mini_woda_2;
                break;
            default:
                resourceImageId = R.drawable.mini_ciekawe_2;
        }
        
        name = Integer.toString(resourceImageId);
        resourceImage = imageMap.get(name);
        
        if (resourceImage == null) {
            resourceImage = context.getResources().getDrawable(resourceImageId);
            imageMap.put(name, resourceImage);
        }
        
        return resourceImage;
    }
    
    /**
     * After this call, the next lookup for any id reloads it from the resources.
     */
    public void clear(){
        imageMap.clear();
    }
    
}
