package com.gmail.oleg.j.v.sensors;

import java.util.Arrays;

public class Filter {

	private float[] arrIn,arrOut,arrAvr;
	private int arr=11, averageSize=30;
	private float coefficient=0.01f;

	public Filter(){
		setParams();
	}

	private void setParams(){
		arrIn=new float[arr];  arrOut=new float[arr];  arrAvr=new float[averageSize];
	}

	public void setArrSizes(int arr,int averageSize,float coefficient){
		this.arr=arr; this.averageSize=averageSize; this.coefficient=coefficient;
		setParams();			
	}

	/**
	 * Any exception inside medianaF makes this return 0.
	 */
	public float filterValue(float value){
		float res=0;
		try {
			res=medianaF(value);
		} catch (Exception e) {}
		return res;
	}

	/**
	 * Keeps the last arr inputs in arrival order in arrIn, takes the median, element arr/2 of a
	 * sorted copy (index 5 of 0..10 for arr=11), then averages the last averageSize results.
	 * Initial zeros pull early outputs toward zero.
	 */
	private float medianaF(Float input){
		int i;
		float tmp=0;
		float res;
		int p=arr/2;                
		//buffer shift        
		for(i=0; i<arr-1; i++){
			arrIn[i]=arrIn[i+1];
			// The copy is needed because sorting arrOut would destroy the arrival order kept in
			// arrIn.
			arrOut[i]=arrIn[i];
		}		                
		arrIn[arr-1]=input;
		arrOut[arr-1]=input;		                
		Arrays.sort(arrOut);		                
		res=arrOut[p];	    	                
		res=coefficient*res+(1-coefficient)*res;	    	        	                 
		for(i=0; i<averageSize-1; i++){
			arrAvr[i]=arrAvr[i+1];
			tmp+=arrAvr[i];
		}			                
		arrAvr[arrAvr.length-1]=res;
		tmp+=res;                
		res=tmp/arrAvr.length;                
		// Input is radians, so output is degrees.
		return (float) Math.toDegrees(res);
	}	
}
