/*
 * Holds a date and time as six integer fields, with the month numbered from one, so that a message
 * date can be compared, displayed and stored field by field. Values arrive from a Date, from
 * explicit numbers, from a compact server string, or from serialized bytes. getDate and setDate
 * convert through a Calendar in the default time zone, and the server-string constructor uses that
 * round trip to apply a time offset. serialize and deserialize must keep the same element order.
 */
package EldaTia;

import App.AppEngine;

import Common.SerializationUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class ImsDate {

	public int dia = 0;
	public int mes = 0;
	public int anyo = 0;

	public int horas = 0;
	public int minutos = 0;
	public int segundos = 0;

	// *****************************************
	// Ciclo de vida
	// *****************************************

	public ImsDate(Date date) {
		setDate(date);
	}

	public ImsDate(int dia, int mes, int anyo, int horas, int minutos, int segundos) {
		this.dia = dia;
		this.mes = mes;
		this.anyo = anyo;

		this.horas = horas;
		this.minutos = minutos;
		this.segundos = segundos;
	}

	/**
	 * The year is read from characters 0-4, month digits from 4-6 plus one, day digits from 6-8
	 * plus one, hours from 9-11 and minutes from 11-13; seconds are always zero. For example,
	 * month digits "05" give mes 6.
	 */
	public ImsDate(String fechaString) {

		// leemos el año
		setAnyo(Integer.parseInt(fechaString.substring(0, 4)));

		// leemos el mes
		setMes(Integer.parseInt(fechaString.substring(4, 6)) + 1);

		// leemos el dia
		setDia(Integer.parseInt((fechaString.substring(6, 8))) + 1);

		// The offset is added only when it is strictly positive. The addition goes through getDate
		// and setDate so that an overflow carries into the next field: minutes 50 plus a
		// ten-minute offset become minutes 0 of the next hour.
		if (AppEngine.getEngineInstance().getImsDateSync() > 0) {

			// leemos la hora
			setHoras(Integer.parseInt(fechaString.substring(9, 11)));
			setMinutos(Integer.parseInt(fechaString.substring(11, 13)));
			setSegundos(0);

			// le sumamos el diferencial con el servidor
			Date fecha = getDate();
			fecha.setTime(fecha.getTime() + (AppEngine.getEngineInstance().getImsDateSync()));
			setDate(fecha);
		} else {

			// leemos la hora
			setHoras(Integer.parseInt(fechaString.substring(9, 11)));
			setMinutos(Integer.parseInt(fechaString.substring(11, 13)));
			setSegundos(0);
		}
	}

	public ImsDate(byte[] pData) {
		deserialize(pData);
	}

	// *****************************************
	// metodos
	// *****************************************

	/**
	 * @return la fecha
	 */
	public java.util.Date getDate() {

		// Every field, milliseconds included, is overwritten, so nothing of the current time leaks
		// in. The month is lowered by one because Calendar months start at zero. A lenient
		// Calendar rolls out-of-range values forward, so a day of 32 lands in the next month.
		Calendar fecha = Calendar.getInstance();

		fecha.set(Calendar.YEAR, anyo);
		fecha.set(Calendar.MONTH, mes - 1);
		fecha.set(Calendar.DAY_OF_MONTH, dia);

		fecha.set(Calendar.HOUR_OF_DAY, horas);
		fecha.set(Calendar.MINUTE, minutos);
		fecha.set(Calendar.SECOND, segundos);
		fecha.set(Calendar.MILLISECOND, 0);

		return fecha.getTime();
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(java.util.Date date) {

		// This is the inverse of getDate, and it adds one back to the zero-based Calendar month.
		Calendar fecha = Calendar.getInstance();

		fecha.setTime(date);

		dia = fecha.get(Calendar.DAY_OF_MONTH);
		mes = fecha.get(Calendar.MONTH) + 1;
		anyo = fecha.get(Calendar.YEAR);

		horas = fecha.get(Calendar.HOUR_OF_DAY);
		minutos = fecha.get(Calendar.MINUTE);
		segundos = fecha.get(Calendar.SECOND);
	}

	// *****************************************
	// Serialization
	// *****************************************

	public byte[] serialize() {

		// Six decimal strings are stored in the order day, month, year, hours, minutes, seconds,
		// and deserialize reads them by that same index.
		Vector vector = new Vector();

		vector.addElement(Integer.toString(getDia()));
		vector.addElement(Integer.toString(getMes()));
		vector.addElement(Integer.toString(getAnyo()));
		vector.addElement(Integer.toString(getHoras()));
		vector.addElement(Integer.toString(getMinutos()));
		vector.addElement(Integer.toString(getSegundos()));

		return SerializationUtils.serialize(vector);
	}

	public void deserialize(byte[] pData) {

		Vector vector = SerializationUtils.deserialize(pData);

		setDia(Integer.parseInt((String) vector.elementAt(0)));
		setMes(Integer.parseInt((String) vector.elementAt(1)));
		setAnyo(Integer.parseInt((String) vector.elementAt(2)));

		setHoras(Integer.parseInt((String) vector.elementAt(3)));
		setMinutos(Integer.parseInt((String) vector.elementAt(4)));
		setSegundos(Integer.parseInt((String) vector.elementAt(5)));
	}

	// *****************************************
	// get / set
	// *****************************************

	public int compareTo(ImsDate date) {

		// The result is the argument minus this, taken at the first field that differs from year
		// down to seconds. It is positive when the argument is later. For example, with an equal
		// date, hours 10 here against hours 12 in the argument give 2.
		if (date.getAnyo() - getAnyo() != 0)
			return date.getAnyo() - getAnyo();

		if (date.getMes() - getMes() != 0)
			return date.getMes() - getMes();

		if (date.getDia() - getDia() != 0)
			return date.getDia() - getDia();

		if (date.getHoras() - getHoras() != 0)
			return date.getHoras() - getHoras();

		if (date.getMinutos() - getMinutos() != 0)
			return date.getMinutos() - getMinutos();

		if (date.getSegundos() - getSegundos() != 0)
			return date.getSegundos() - getSegundos();

		return 0;
	}

	public void setDia(int dia) {
		this.dia = dia;
	}

	public int getDia() {
		return dia;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public int getMes() {
		return mes;
	}

	public void setAnyo(int anyo) {
		this.anyo = anyo;
	}

	public int getAnyo() {
		return anyo;
	}

	public void setHoras(int horas) {
		this.horas = horas;
	}

	public int getHoras() {
		return horas;
	}

	public void setMinutos(int minutos) {
		this.minutos = minutos;
	}

	public int getMinutos() {
		return minutos;
	}

	public void setSegundos(int segundos) {
		this.segundos = segundos;
	}

	public int getSegundos() {
		return segundos;
	}

	// *****************************************
	// utilities
	// *****************************************

	// formato: aaaammdd
	public String parseToString() {

		// Only the month and day are padded with a leading zero, and the time is left out. Month 3
		// and day 7 append "0307" after the unpadded year.
		String parsed = "";
		parsed = "" + anyo;

		if (mes < 10)
			parsed += "0";
		parsed += mes;
		if (dia < 10)
			parsed += "0";
		parsed += dia;

		return parsed;
	}

}
