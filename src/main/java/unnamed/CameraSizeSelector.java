/*
 * Holds the camera screen's preview surface and the chosen preview and picture sizes.
 * chooseBestSize picks one of the camera's sizes by trying a list of aspect ratios in order.
 */
package unnamed;

import android.hardware.Camera;
import android.view.SurfaceView;

import cn.meldetro.uploadSdk.MkxActivityCamera;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CameraSizeSelector
{
   public MkxActivityCamera activity;
   SurfaceView preview;
   public Camera.Size previewSize;
   public Camera.Size pictureSize;
   
   
   public CameraSizeSelector(MkxActivityCamera activity) {
       this.activity = activity;
       // activity.cameraLayout must already exist when this is built, or this line throws.
       this.preview = activity.cameraLayout.getSurfaceView();
   }
   
   public static Camera.Size chooseBestSize(List<Camera.Size> available, ArrayList<AspectRatio> ratio) {
       int bestIndex = -1;
       int bestW = 0;
       AspectRatio curRatio;
       Iterator<AspectRatio> rIter = ratio.iterator();
       while(rIter.hasNext()) {
           curRatio = rIter.next();
           int i;
           for(i = 0; i < available.size(); i++) {
        	   // Each size is scored by width plus height, so among sizes that match, the larger
        	   // one wins.
        	   int curW = available.get(i).height + available.get(i).width;
        	   // The ratio is width over height. Both branches below accept a distance up to the
        	   // tolerance on either side of the target.
        	   float curD = (float) available.get(i).width/ (float) available.get(i).height - curRatio.ratio;
        	   if(curD < 0) {
				       if(Math.abs(curD) <= curRatio.tolerance && curW > bestW) {
				    	   bestW = curW;
				    	   bestIndex = i;
				       }
               }
               else {
              	   if(curD <= curRatio.tolerance && curW > bestW) {
              		   bestW = curW;
              		   bestIndex = i;
              	   }
               }
           }
           // The first ratio with any match ends the search; later ratios are tried only when
           // earlier ones found nothing. Example: 4/3 ± 0.05 over 640x480, 1280x720 and 1600x1200
           // scores the two 4:3 sizes at 1120 and 2800, and returns 1600x1200.
           if(bestIndex >= 0){
        	   break;
           }
        }
        Camera.Size chosenSize = null;

        if(bestIndex >= 0) {
            chosenSize = available.get(bestIndex);
        }
        else if(available.size() > 0) {
            chosenSize = available.get(0);
        }
        return chosenSize;
   }
   
}
