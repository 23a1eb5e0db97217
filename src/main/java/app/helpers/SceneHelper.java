package app.helpers;

import org.rajawali3d.scene.Scene;

public class SceneHelper
{

	public static org.rajawali3d.Object3D addLabel(Scene sceneGraph, String name, boolean transparent) {
		org.rajawali3d.primitives.Plane label = new org.rajawali3d.primitives.Plane(1.0f, 1.0f, 1, 1);
		label.setPosition(0.0d, 0.0d, 0.0d);
		label.setTransparent(transparent);
		label.setName(name);
		label.setVisible(false);
		org.rajawali3d.materials.Material material = new org.rajawali3d.materials.Material();
		material.setColor(0);
		material.setColorInfluence(0.0f);
		label.setMaterial(material);
		sceneGraph.addChild(label);
		return label;
	}

	public static double[] computeScaleFactors(double aspect, double screenAspect, boolean trueScale) {
		// Index 0 holds scaleX and index 1 holds scaleY; one of the two is always 1.
		double[] res = new double[2];
		double scaleX = 1.0d;
		double scaleY = 1.0d;
		if (trueScale) {
			// Gives the ratio of the larger value to the smaller when screenAspect is at least 1,
			// and the inverse when it is below 1. For example, aspect 2 and screenAspect 4 give 2,
			// so scaleX becomes 0.5.
			double factor = (screenAspect < aspect)
					? screenAspect < 1.0d ? screenAspect / aspect : aspect / screenAspect
					: screenAspect < 1.0d ? aspect / screenAspect : screenAspect / aspect;
			if (factor > 1.0d) {
				scaleX = 1.0d / factor;
			} else {
				scaleY = factor;
			}
		} else {
			// The same ratio, inverted, for the non-true-scale case. For example, aspect 2 and
			// screenAspect 4 give 0.5, so scaleY becomes 2.
			double factor2 = (screenAspect < aspect)
					? screenAspect < 1.0d ? aspect / screenAspect : screenAspect / aspect
					: screenAspect < 1.0d ? screenAspect / aspect : aspect / screenAspect;
			if (factor2 < 1.0d) {
				scaleY = 1.0d / factor2;
			} else {
				scaleX = factor2;
			}
		}
		res[0] = scaleX;
		res[1] = scaleY;
		return res;
	}
}
