/* Skripta stranica zbirke: da li je u stranici oznacen tekst (za stampu i kopiranje). */
function isTextselected() {
	return window.getSelection().toString().length > 0;
}
