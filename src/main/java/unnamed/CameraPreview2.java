package unnamed;

import android.hardware.Camera;
import android.view.SurfaceView;

import cn.meldetro.uploadSdk.MkxActivityCamera;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CameraPreview2
{
   public MkxActivityCamera activity;
   SurfaceView preview;
   public Camera.Size previewSize;
   public Camera.Size pictureSize;
   
   
   public CameraPreview2(MkxActivityCamera activity) {
       this.activity = activity;
       this.preview = activity.drWindow.getSurfaceView();
   }
   
   public static Camera.Size chooseBestSize(List available, ArrayList ratio) {
       int bestIndex = -1;
       int bestW = 0;
       AspectRatio curRatio;
       Iterator rIter = ratio.iterator();
       while(rIter.hasNext()) {
           curRatio = (AspectRatio)rIter.next();
           int i;
           for(i = 0; i < available.size(); i++) {
        	   int curW = ((Camera.Size)available.get(i)).height + ((Camera.Size)available.get(i)).width;
        	   float curD = (float) ((Camera.Size)available.get(i)).width/ (float) ((Camera.Size)available.get(i)).height - curRatio.ratio;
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
           if(bestIndex >= 0){
        	   break;
           }
        }
        Camera.Size chosenSize = null;

        if(bestIndex >= 0) {
            chosenSize = (Camera.Size)available.get(bestIndex);
        }
        else if(available.size() > 0) {
            chosenSize = (Camera.Size)available.get(0);
        }
        return chosenSize;
   }
   
}
