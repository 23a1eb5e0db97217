package app.helpers;

import ic.b_2;

public class SceneHelper
{

	public static ob.d_2 addLabel(b_2 sceneGraph, String str, boolean show) {
		fc.b_2 label = new fc.b_2(1.0f, 1.0f, 1, 1);
		label.z(0.0d, 0.0d, 0.0d);
		label.r0(show);
		label.m0(str);
		label.s0(false);
		vb.b_2 material = new vb.b_2();
		material.q(0);
		material.s(0.0f);
		label.l0(material);
		sceneGraph.l(label);
		return label;
	}

	public static double[] computeScaleFactors(double d, double d2, boolean trueScale) {
		// Index 0 holds scaleX and index 1 holds scaleY; one of the two is always 1.
		double[] res = new double[2];
		double scaleX = 1.0d;
		double scaleY = 1.0d;
		if (trueScale) {
			// Gives the ratio of the larger value to the smaller when d2 is at least 1, and the
			// inverse when d2 is below 1. For example, d=2 and d2=4 give 2, so scaleX becomes 0.5.
			double factor = (d2 < d) ? d2 < 1.0d ? d2 / d : d / d2 : d2 < 1.0d ? d / d2 : d2 / d;
			if (factor > 1.0d) {
				scaleX = 1.0d / factor;
			} else {
				scaleY = factor;
			}
		} else {
			// The same ratio, inverted, for the non-true-scale case. For example, d=2 and d2=4
			// give 0.5, so scaleY becomes 2.
			double factor2 = (d2 < d) ? d2 < 1.0d ? d / d2 : d2 / d : d2 < 1.0d ? d2 / d : d / d2;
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
