/*
 * Decides whether the compound at index i of MainActivity's parallel lists passes the chosen
 * filters; the choices live in static fields, so every instance reads and writes the same
 * settings. isFilterSatisfied combines a separate learning choice and rating choice, while
 * isCorrectlyFiltered reads the single filterType, which numbers both kinds of test on one scale.
 */
package com.privilin.ocnr;

public class CompoundFilter {
	public static int filterType =0,ratingFilterType =0,learningFilterType =0;

	/**
	 * Index i must be valid for both MainActivity.names and ratingList; learning choice 1 keeps
	 * names Common.isRemembered reports true for, choice 2 keeps the rest, and any other value
	 * lets everything through.
	 */
	public Boolean isFilterSatisfied(int i) {
		
		
		Boolean learningFilterSatisfied=false,ratingFilterSatisfied = false;
		switch (learningFilterType)
		{
		case 0:
			learningFilterSatisfied = true;
			break;
		case 1:
			learningFilterSatisfied = Common.isRemembered(MainActivity.names.get(i),MainActivity.notRememberedList);
			break;
		case 2:
			learningFilterSatisfied = !Common.isRemembered(MainActivity.names.get(i),MainActivity.notRememberedList);
			break;
		default:
			learningFilterSatisfied = true;
			break;
		}
		switch (ratingFilterType)
		{
		case 0:
			ratingFilterSatisfied = true;
			break;
		case 1:
			// Rating choices run opposite to stars: choice 1 requires a rating of 5 and each step
			// down lowers it by one, so choice 6 requires 0; values outside 1 to 6 pass
			// everything.
			ratingFilterSatisfied = MainActivity.ratingList.get(i).equals(5);
			break;
		case 2:
			ratingFilterSatisfied = MainActivity.ratingList.get(i).equals(4);
			break;
		case 3:
			ratingFilterSatisfied = MainActivity.ratingList.get(i).equals(3);
			break;
		case 4:
			ratingFilterSatisfied = MainActivity.ratingList.get(i).equals(2);
			break;
		case 5:
			ratingFilterSatisfied = MainActivity.ratingList.get(i).equals(1);
			break;
		case 6:
			ratingFilterSatisfied = MainActivity.ratingList.get(i).equals(0);
			break;
		default:
			ratingFilterSatisfied = true;
			break;
		}
		return (learningFilterSatisfied && ratingFilterSatisfied);
	}
	public void setFilterType(int ft) {
		filterType = ft;
		
	}
	/**
	 * One combined scale: 0 passes all, 1 and 2 are the two learning tests, and 3 through 8 match
	 * ratings 5 down to 0, so filterType 5 keeps only compounds rated 3.
	 */
	public Boolean isCorrectlyFiltered(int i) {
		Boolean correctlyFiltered = false;
		switch (filterType)
		{
		case 0:
			correctlyFiltered = true;
			break;
		case 1:
			correctlyFiltered = Common.isRemembered(MainActivity.names.get(i),MainActivity.notRememberedList);			
			break;
		case 2:
			correctlyFiltered = !Common.isRemembered(MainActivity.names.get(i),MainActivity.notRememberedList);
			break;
		case 3:
			correctlyFiltered = MainActivity.ratingList.get(i).equals(5);
			break;
		case 4:
			correctlyFiltered = MainActivity.ratingList.get(i).equals(4);
			break;
		case 5:
			correctlyFiltered = MainActivity.ratingList.get(i).equals(3);
			break;
		case 6:
			correctlyFiltered = MainActivity.ratingList.get(i).equals(2);
			break;
		case 7:
			correctlyFiltered = MainActivity.ratingList.get(i).equals(1);
			break;
		case 8:
			correctlyFiltered = MainActivity.ratingList.get(i).equals(0);
			break;
		default:
			correctlyFiltered = true;
			break;
		}
		return correctlyFiltered;
		
	}

}
